/*
 * Shows and edits the user's notification, font-size, news-comment and theme settings on one
 * screen. onCreate binds the views, fills them from userSettings through updateSettingsUI, and
 * then attaches listeners in enableSettingsControls that write each change straight back to
 * userSettings. Font sizes are edited in ChangeFontSizeActivity, and onRestart refreshes both font
 * labels when this screen comes back. Picking a different theme stores its style id, closes this
 * screen and posts ChangeThemeEvent. The menu can reset every setting to its default and re-read
 * the values.
 */
package com.quadelor.main.settings

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.common.events.ChangeThemeEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.preferences.CISPrefs
import com.quadelor.main.settings.ChangeFontSizeActivity.Companion.getCommentsFontDescription
import com.quadelor.main.settings.ChangeFontSizeActivity.Companion.getNewsFontDescription
import com.quadelor.main.widget.SettingsItemViewCheckbox
import com.quadelor.main.widget.TitleValueView
import java.util.TreeMap

class SettingsActivity : CISBaseActivity() {

    @JvmField
    @BindView(R.id.settings_notify_important)
    var notifyImportant: SettingsItemViewCheckbox? = null

    @JvmField
    @BindView(R.id.font_news_label)
    var fontNewsLabel: TitleValueView? = null

    @JvmField
    @BindView(R.id.font_comment_label)
    var fontCommentLabel: TitleValueView? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.select_theme)
    var selectTheme: TitleValueView? = null

    @JvmField
    @BindView(R.id.settings_notify_vibrate)
    var notifyVibrate: SettingsItemViewCheckbox? = null

    @JvmField
    @BindView(R.id.settings_notify_signal)
    var notifySignal: SettingsItemViewCheckbox? = null

    @JvmField
    @BindView(R.id.settings_comments)
    var comments: SettingsItemViewCheckbox? = null

    private var isEnable = false
    /**
     * Maps each update period value, as a Long, to its title. prepare fills it, and the TreeMap
     * keeps the keys in ascending order.
     */
    private var timeIntervals: TreeMap<Long, String>? = null

    override fun getSection(): FAManager.Section = FAManager.Section.SETTINGS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        injector.inject(this)
        sendFAScreen()
        // Views must be bound before prepare, updateSettingsUI and enableSettingsControls run,
        // because those dereference the bound fields with !!.
        injectViews()
        initToolbar(toolbar)
        title = getString(R.string.title_settings)
        prepare()
        // Values are filled before enableSettingsControls attaches listeners, so the initial state
        // is set while no handler is attached yet.
        updateSettingsUI()
        enableSettingsControls()
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    private fun updateSettingsUI() {
        notifyImportant!!.isChecked = userSettings.isGetImportantNotify
        notifyVibrate!!.isChecked = userSettings.isNotificationVibrateEnabled
        notifySignal!!.isChecked = userSettings.isNotificationSoundEnabled
        fontNewsLabel!!.value = getNewsFontDescription(this, userSettings.newsFontSize)
        fontCommentLabel!!.value = getCommentsFontDescription(this, userSettings.commentsFontSize)

        comments!!.isChecked = userSettings.isShowNewsComments
    }

    private fun enableSettingsControls() {
        // Each toggle writes its new state to userSettings at once. There is no separate save
        // step.
        notifyImportant!!.setOnCheckedChangeListener { isChecked -> userSettings.isGetImportantNotify = isChecked }
        notifySignal!!.setOnCheckedChangeListener { isChecked -> userSettings.isNotificationSoundEnabled = isChecked }
        notifyVibrate!!.setOnCheckedChangeListener { isChecked -> userSettings.isNotificationVibrateEnabled = isChecked }

        fontNewsLabel!!.value = getNewsFontDescription(this, userSettings.newsFontSize)
        fontNewsLabel!!.setOnClickListener {
            val intent = Intent(this@SettingsActivity, ChangeFontSizeActivity::class.java)
            // The mode tells ChangeFontSizeActivity which size to edit. No result comes back, so
            // the label is refreshed in onRestart from the stored size.
            intent.putExtra(ChangeFontSizeActivity.EXTRA_MODE, ChangeFontSizeActivity.Mode.NEWS)
            startActivity(intent)
        }

        fontCommentLabel!!.value = getCommentsFontDescription(this, userSettings.commentsFontSize)

        fontCommentLabel!!.setOnClickListener {
            val intent = Intent(this@SettingsActivity, ChangeFontSizeActivity::class.java)
            intent.putExtra(ChangeFontSizeActivity.EXTRA_MODE, ChangeFontSizeActivity.Mode.COMMENTS)
            startActivity(intent)
        }

        comments!!.setOnCheckedChangeListener { isChecked -> userSettings.isShowNewsComments = isChecked }

        // The flag is set before the showcase is shown, so the hint appears only once even if the
        // screen closes while it is still visible.
        if (!appSettings.isShowCaseSettingsCommentsShown) {
            appSettings.isShowCaseSettingsCommentsShown = true
            showShowCase(comments!!.switchView!!, CISPrefs.SHOWCASE_SETTINGS_COMMENTS_ID, getString(R.string.comments),
                    getString(R.string.disable_comments_settings_showcase_sub_title))
        }

        selectTheme?.setOnClickListener {
            changeTheme()
        }
        setThemeDescription()
    }

    private fun setThemeDescription() {
        selectTheme?.apply {
            // Maps the stored style id to its label. Any other id leaves the value empty.
            val theme = when (userSettings.currentThemeId) {
                R.style.CisTheme_Light -> getString(R.string.theme_light)
                R.style.CisTheme_Dark -> getString(R.string.theme_dark)
                R.style.CisTheme_System -> getString(R.string.theme_system)
                else -> ""
            }
            value = theme
        }
    }

    private fun changeTheme() {
        // When isQ is true, a third System option is offered. Otherwise the list holds only Light
        // and Dark.
        val data = if (isQ) {
            listOf(
                    getString(R.string.theme_light),
                    getString(R.string.theme_dark),
                    getString(R.string.theme_system),
            )
        } else {
            listOf(
                    getString(R.string.theme_light),
                    getString(R.string.theme_dark),
            )
        }
        // The index i is the position in data: 0 is Light, 1 is Dark and 2 is System. Index 2 can
        // only occur when the three-item list was shown.
        showListDialog(getString(R.string.theme_choose), data) { _, _, i, _ ->
            when (i) {
                // Picking the theme that is already active does nothing, so the screen is not
                // closed without need.
                0 -> if (userSettings.currentThemeId != R.style.CisTheme_Light) {
                    userSettings.currentThemeId = R.style.CisTheme_Light
                    applyThemeChanging()
                }
                1 -> if (userSettings.currentThemeId != R.style.CisTheme_Dark) {
                    userSettings.currentThemeId = R.style.CisTheme_Dark
                    applyThemeChanging()
                }
                2 -> if (userSettings.currentThemeId != R.style.CisTheme_System) {
                    userSettings.currentThemeId = R.style.CisTheme_System
                    applyThemeChanging()
                }
            }
        }
    }

    private fun applyThemeChanging() {
        // The screen closes itself and announces the change through ChangeThemeEvent. The new
        // theme is applied by whoever handles that event.
        finish()
        postEvent(ChangeThemeEvent())
    }

    override fun onRestart() {
        super.onRestart()
        // Picks up any font size changed while this screen was stopped, for example in
        // ChangeFontSizeActivity.
        fontCommentLabel?.value = getCommentsFontDescription(this, userSettings.commentsFontSize)
        fontNewsLabel?.value = getNewsFontDescription(this, userSettings.newsFontSize)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        if (item.itemId == R.id.use_default) {
            // After the defaults are restored, updateSettingsUI re-reads every value so the
            // controls match the reset state.
            userSettings.useByDefault()
            updateSettingsUI()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun prepare() {
        // The map is created on first use and cleared on every call, so calling prepare again does
        // not keep old entries.
        if (timeIntervals == null) {
            timeIntervals = TreeMap()
        }
        timeIntervals!!.clear()
        val keys = resources.getStringArray(R.array.update_period_title)
        val values = resources.getIntArray(R.array.update_period_values)
        for (i in keys.indices) {
            // Titles and values are paired by index: the i-th title goes to the i-th value. The
            // values array must be at least as long as the titles array, or indexing throws. If a
            // value appears twice, the later title replaces the earlier one.
            timeIntervals!![values[i].toLong()] = keys[i]
        }
    }

    override fun getScreenName(): String = "Settings"

    companion object {
        private const val REQUEST = 101
    }
}
