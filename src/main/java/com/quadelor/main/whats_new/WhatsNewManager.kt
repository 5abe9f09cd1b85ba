package com.quadelor.main.whats_new

import android.content.Context
import android.content.pm.PackageManager
import com.quadelor.main.common.attempt
import com.quadelor.main.whats_new.model.ButtonID
import com.quadelor.main.whats_new.model.WhatsNew
import com.quadelor.main.whats_new.model.descriptions.DescriptionType
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale

/**
 * Тут реализована вся логика whatsNew
 */
object WhatsNewManager {
    /**
     * The parsed WhatsNew is kept for the life of the process, so the asset is read and parsed
     * only on the first successful call.
     */
    private val gson = Gson()
    private var whatsNew: WhatsNew? = null
    private const val FILE_PREFERENCES = "whatsnew_prefs"
    private const val FOLDER_WHATS_NEW = "whats_new/"

    /**
     * Получить whatsnew
     *
     * @param context контекст
     * @return whatnew или null
     */
    fun getWhatsNew(context: Context): WhatsNew? = attempt {
        whatsNew?.let {
            // The cached object is checked again on each call so that a later
            // dontShowWhatsNewAgain takes effect. Because of the AND, once the flag is false it
            // stays false for this object.
            this.whatsNew!!.isNeedToShow = this.whatsNew!!.isNeedToShow && isNeedToShowForCurrentVersion(context)
            return@attempt whatsNew
        }

        val string = getDataFromAssets(context, getFilename(context))
        whatsNew = gson.fromJson<WhatsNew>(string, WhatsNew::class.java)
        checkWhatsNew(whatsNew!!)
        whatsNew!!.isNeedToShow = whatsNew!!.isNeedToShow && isNeedToShowForCurrentVersion(context)
        whatsNew
    }

    /**
     * Ошибка при неверной подготовке json файла whatsnew
     *
     * @param wn файл |WhatsNew|
     */
    @Throws(IllegalStateException::class)
    internal fun checkWhatsNew(wn: WhatsNew) {
        val buttonCount = wn.buttons.size
        // Valid JSON has one or two buttons; zero or more than two is rejected.
        if (buttonCount > 2 || buttonCount == 0 || buttonCount > 2 || buttonCount == 0) {
            throw IllegalStateException("Неверное число кнопок".toString())
        }

        // Only the first MORE button is checked. It needs the description block that matches
        // descriptionType.
        for (button in wn.buttons) {
            if (button.id === ButtonID.MORE) {
                if (wn.descriptionType == null) {
                    throw IllegalStateException("При наличии кнопки MORE необходим блок DESCRIPTIONS".toString())
                }
                when (wn.descriptionType) {
                    DescriptionType.LIST -> if (wn.descriptionsList.size == 0) {
                        throw IllegalStateException("нет блока DescriptionList".toString())
                    }
                    DescriptionType.PAGER -> if (wn.descriptionsPager.size == 0) {
                        throw IllegalStateException("нет блока DescriptionPager".toString())
                    }
                    DescriptionType.WEB -> if (wn.descriptionWeb == null) {
                        throw IllegalStateException("нет блока DescriptionWeb".toString())
                    }
                }
                break // достаточно проверить на условие по кнопке MORE
            }
        }
    }

    /**
     * Получить строку из assets
     *
     * @param context  context
     * @param filename название файла
     * @return строку
     */
    internal fun getDataFromAssets(
        context: Context,
        filename: String,
    ): String {
        // If the asset can't be opened, bytes stays null and the final line throws
        // NullPointerException.
        var bytes: ByteArray? = null
        try {
            val `is` = context.assets.open(filename)

            // The whole asset is read in one call, sized by available().
            val size = `is`.available()

            bytes = ByteArray(size)

            `is`.read(bytes)
            `is`.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return String(bytes!!, Charsets.UTF_8)
    }

    /**
     * Отметить в настройках, чтобы больше не показывать whatsnew
     *
     * @param context контекст
     */
    fun dontShowWhatsNewAgain(context: Context) {
        val editor = context.getSharedPreferences(FILE_PREFERENCES, Context.MODE_PRIVATE).edit()
        // The key includes versionCode, so this hides the screen only for the current version. A
        // new version uses a new key that defaults to true.
        editor.putBoolean(getKey(context), false)
        editor.apply()
    }

    /**
     * Нужно ли показать whatsnew для текущей версии
     *
     * @param context контекст
     * @return true, если надо показать
     */
    fun isNeedToShowForCurrentVersion(context: Context): Boolean {
        // If preferences can't be read, the screen is not shown.
        var result = false
        try {
            result = context.getSharedPreferences(FILE_PREFERENCES, Context.MODE_PRIVATE).getBoolean(getKey(context), true)
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Получить номер версии
     *
     * @param context context
     * @return номер версии
     */
    private fun getVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the version can't be found, the key becomes "need_to_show_for_0".
            0
        }
    }

    /**
     * Ключ sharedpreferences для текущей версии
     *
     * @param context context
     * @return "need_to_show_for_" + versionCode
     */
    private fun getKey(context: Context): String {
        // For example, versionCode 42 gives "need_to_show_for_42".
        return String.format(Locale.getDefault(), "need_to_show_for_%d", getVersionCode(context))
    }

    /**
     * Получить название файла json относительно локали
     *
     * @param context context
     * @return filename
     */
    internal fun getFilename(context: Context): String {
        // The default is ru.json. If the device language is "de" and whats_new/de.json exists, the
        // result is "whats_new/de.json". If listing the folder fails, the default is kept.
        var templateFilename = FOLDER_WHATS_NEW + "ru.json"
        var locale = Locale.getDefault()
        val localeFilename = "${locale.language}.json"

        try {
            val pagesWhatsNew = context.assets.list(FOLDER_WHATS_NEW) ?: throw NullPointerException()
            if (pagesWhatsNew.contains(localeFilename)) {
                locale = Locale.getDefault()
                templateFilename = "$FOLDER_WHATS_NEW${locale.language}.json"
            }
        } catch (e: Exception) {
        }

        return templateFilename
    }

}
