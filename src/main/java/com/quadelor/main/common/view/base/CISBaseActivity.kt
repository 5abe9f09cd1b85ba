/*
 * Supplies subclasses with shared actions for dialing, email, web pages, videos and sharing, each
 * launched through an intent, with an alert when no app can take the dial, email or video intent.
 * A search fragment is tracked in searchFragment between showSearchFragment and hideSearch, so the
 * two must be paired to keep isSearchShown accurate. Analytics events are built through faSender
 * with the section from getSection, and sendFAScreen adds the name from getScreenName. It also
 * maps API error codes to messages and recolors toolbar actions and titles as a collapsing app bar
 * scrolls.
 */
package com.quadelor.main.common.view.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.util.Patterns
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.ViewCompat
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.common.buildShareImageAndTextIntent
import com.quadelor.main.common.buildShareTextIntent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.youtube.player.YouTubeIntents
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

abstract class CISBaseActivity : BaseActivity() {

    protected var searchFragment: BaseSearchFragment? = null

    private var webIntent: CustomTabsIntent? = null

    /**
     * True only when a search fragment was shown and is still attached to the activity.
     */
    val isSearchShown: Boolean
        get() = searchFragment != null && searchFragment!!.isAdded

    open fun getScreenName(): String? = ""

    /**
     * Builds the Custom Tabs intent on first use with the theme's toolbar color and caches it in
     * webIntent, so later launches reuse that instance.
     */
    private val customTabIntent: CustomTabsIntent
        get() {
            if (webIntent == null) {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(themeColor(R.attr.toolbarColor))

                webIntent = builder.build()
            }
            return webIntent!!
        }

    open fun getSection(): FAManager.Section? = null

    protected val todayDateTime: Date get() = Calendar.getInstance().time

    protected val todayDate: Date get() = Date()


    /**
     * Keeps a reference so hideSearch can remove this exact fragment; it is added to sub_container
     * with fades and to the back stack.
     */
    protected fun showSearchFragment(searchFragment: BaseSearchFragment) {
        this.searchFragment = searchFragment
        fragHelper.addFragment(searchFragment, R.id.sub_container, R.anim.fade_in, R.anim.fade_out, true)
    }

    /**
     * Clears the back stack in both branches, after removing either the tracked search fragment
     * or, if none is attached, the last active fragment.
     */
    open fun hideSearch(){
        if (isSearchShown) {
            fragHelper.remove(searchFragment, R.anim.fade_out)
            searchFragment = null
        } else {
            fragHelper.removeLastActiveFragment(R.anim.fade_out)
        }
        clearBackStack()
    }

    /**
     * Copies the array into a list and delegates to the list overload.
     */
    fun showPhonesDialog(phones: Array<String>) {
        val list = ArrayList<String>(phones.size)
        for (i in phones.indices) {
            list.add(i, phones[i])
        }
        showPhonesDialog(list)
    }

    /**
     * With several numbers the user picks one from a dialog; with exactly one it is dialed at
     * once; a null or empty list does nothing, and blank entries are never dialed.
     */
    fun showPhonesDialog(phones: List<String>?) {
        if (phones == null || phones.isEmpty()) {
            return
        }
        if (phones.size > 1) {
            val title = getString(R.string.chose_number)
            showListDialog(title, phones) { _, _, which, _ ->
                if (phones[which].isNotNullOrEmpty()) {
                    onCallNumber(validatePhone(phones[which]))
                }
            }
        } else {
            if (phones[0].isNotNullOrEmpty()) {
                onCallNumber(validatePhone(phones[0]))
            }
        }
    }

    /**
     * Start share info about subject
     *
     * @param text subject text
     */
    fun share(text: String) {
        val intent = Intent.createChooser(
            buildShareTextIntent(text),
            getString(R.string.share)
        )
        startActivity(intent)
    }

    /**
     * Image sharing asks for storage permission first; if refused, it falls back to sharing only
     * the text.
     */
    fun share(text: String, icon: Bitmap) {
        requestPermission(Permission.WRITE_EXTERNAL_STORAGE) {
            onGranted {
                val intent = Intent.createChooser(
                    buildShareImageAndTextIntent(this@CISBaseActivity, icon, text),
                    getString(R.string.share)
                )
                startActivity(intent)
            }
            onDenied {
                share(text)
            }
        }
    }

    /**
     * Fix phone text
     *
     * @param phone will check and fixed
     */
    private fun validatePhone(phone: String): String {
        val spannable = SpannableString(phone)
        val matcher = Patterns.PHONE.matcher(spannable)

        var phoneStr = ""
        while (matcher.find()) {
            phoneStr = spannable.subSequence(matcher.start(), matcher.end()).toString()
        }
        return phoneStr
    }

    fun onCallNumber(number: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
        // missing dialer leads to an alert instead of a crash.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + number)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showAlert(getString(R.string.no_service_activity))
        }

    }

    fun onWriteEmail(email: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        // The message/rfc822 type limits the choices to apps that handle email.
        intent.type = "message/rfc822"
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showAlert(getString(R.string.no_service_activity))
        }

    }

    fun onOpenWebSite(url: String) {
        if (url.startsWith("http") || url.startsWith("https")) {
            customTabIntent.launchUrl(this, Uri.parse(url))
        } else {
            customTabIntent.launchUrl(this, Uri.parse(String.format("http://%s", url)))
        }
    }

    fun onSendYouTubeIntent(videoId: String) {
        // Checks that a YouTube app can play videos before creating the intent, showing an error
        // alert otherwise.
        if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
            val intent = YouTubeIntents.createPlayVideoIntent(this, videoId)
            startActivity(intent)
        } else {
            showAlert(getString(R.string.youtube_intent_error))
        }
    }

    fun onVideoIntent(url: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        } catch (t: Throwable) {
            // Any Throwable from startActivity, not only a missing app, is turned into an alert.
            showAlert(getString(R.string.no_activity_error))
        }
    }

    fun showRulesOfUsage() {
        val url = getString(R.string.link_rules_of_usage)
        onOpenWebSite(url)
    }


    /**
     * Codes not listed fall back to the same server error text as SERVER_NOT_RESPONSE.
     */
    override fun getErrorMessage(errorCode: Int): String {
        return when {
            errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR -> getString(R.string.connection_error)
            errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR -> getString(R.string.empty_error)
            errorCode == BaseApiResponse.ErrorCodes.SERVER_NOT_RESPONSE -> getString(R.string.server_error)
            errorCode == BaseApiResponse.ErrorCodes.INTERNAL_ERROR -> getString(R.string.internal_error)
            else -> getString(R.string.server_error)
        }
    }

    fun faSender(event: FAManager.Event): FAManager.Builder {
        // getSection must be overridden to return a section; the default null makes the !! throw a
        // NullPointerException.
        return faManager.Builder(this, event, getSection()!!)
    }

    fun sendFAScreen() {
        // Only a null from an override fails here; the default empty string is sent as the screen
        // name.
        val screenName = getScreenName() ?: throw IllegalStateException("Screen name is null")

        faSender(FAManager.Event.SCREEN_VIEW).addParameter(FAManager.Param.SCREEN_NAME, screenName).send()
    }

    protected fun onOpenPrivacyPolicy() {
        onOpenWebSite(String.format("%s/info/privacy-policy", Config.SITE_URL))
    }

    protected fun initCollapsingToolbarIconColorChange(collapsingToolbarLayout: CollapsingToolbarLayout?,
                                                       appBar: AppBarLayout?, toolbar: Toolbar?) {
        initToolbar(toolbar)

        // Hides the expanded title up front; the listener below then switches colors on every
        // scroll offset.
        collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)

        collapsingToolbarLayout?.setCollapsedTitleTextColor(themeColor(R.attr.toolbarExpandedTextColor))

        appBar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // offset is 0 when fully expanded and grows negative while collapsing; with height
                // 600 and minimum height 120, offset -400 gives 200, below 240, so the collapsed
                // colors apply.
                if (collapsingToolbarLayout != null && collapsingToolbarLayout.height + offset < ViewCompat.getMinimumHeight(
                        collapsingToolbarLayout
                    ) * 2
                ) {
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarTextColor)
                    collapsingToolbarLayout?.setExpandedTitleColor(themeColor(R.attr.toolbarTextColor))
                    collapsingToolbarLayout?.setCollapsedTitleTextColor(
                        themeColor(
                            R.attr.toolbarTextColor
                        )
                    )
                } else {
                    // While the bar is still tall, actions use the expanded text color and both
                    // titles stay transparent.
                    UIController.colorizeToolbarActions(
                        toolbar,
                        R.attr.toolbarExpandedTextColor
                    )
                    collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)
                    collapsingToolbarLayout?.setCollapsedTitleTextColor(Color.TRANSPARENT)
                }
            }
        })
    }
}
