/*
 * Builds an about screen from stored contact preferences and package metadata. onCreate sets the
 * layout, binds the views and titles the toolbar, then fills in turn the local contacts, the app
 * name, version and release text, the office header and the global contacts. Local contacts become
 * TitleValueView rows created at runtime and added to a container, while the global contacts use
 * rows from the layout. Each row click, whether bound by annotation or by a listener, goes to
 * onSectionClick, which picks an email, call or browser action by matching the row's value against
 * Android's Patterns.
 */
package com.quadelor.main.about

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.OnClick
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.preferences.ContactsPrefs
import com.quadelor.main.widget.SectionHeaderView
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import android.content.pm.PackageManager

class AboutActivity: CISBaseActivity() {

    @BindView(R.id.appbar)
    @JvmField
    var appBar: AppBarLayout? = null

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.collapsing_toolbar)
    @JvmField
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null

    @BindView(R.id.app_version)
    @JvmField
    var appVersion: TextView? = null

    @BindView(R.id.app_name)
    @JvmField
    var appName: TextView? = null

    @BindView(R.id.app_release_date)
    @JvmField
    var appDate: TextView? = null

    /**
     * Local contact rows are appended here at runtime by fillLocalContactsUI, one per non-empty
     * value.
     */
    @BindView(R.id.local_contacts_container)
    @JvmField
    var localContactsContainer: LinearLayout? = null

    @BindView(R.id.local_office)
    @JvmField
    var localOffice: SectionHeaderView? = null

    @BindView(R.id.global_email)
    @JvmField
    var globalEmail: TitleValueView? = null

    @BindView(R.id.global_phone)
    @JvmField
    var globalPhone: TitleValueView? = null

    @BindView(R.id.global_web)
    @JvmField
    var globalWeb: TitleValueView? = null

    override fun getSection(): FAManager.Section = FAManager.Section.ABOUT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before injectViews binds the @BindView fields, because the
        // binding looks the views up in this layout.
        setContentView(R.layout.activity_about)
        injector.inject(this)

        // Phones are locked to portrait; tablets keep their default orientation.
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        sendFAScreen()
        injectViews()
        initToolbar(toolbar)
        setTitle(getString(R.string.about))
        collapsingToolbarLayout?.title = getString(R.string.about)

        fillLocalContactsUI()
        fillAppData()
        initCollapsingToolbarIconColorChange(collapsingToolbarLayout, appBar, toolbar)
        fillLocalOffice()
        fillGlobalContacts()
    }

    /**
     * Fills the three global rows from the stored global contacts; if none are stored, the rows
     * are hidden rather than left blank.
     */
    private fun fillGlobalContacts() {
        val globalContacts = ContactsPrefs(this).globalContacts

        if (globalContacts != null) {
            globalEmail?.value = globalContacts.email
            globalPhone?.value = globalContacts.phone
            globalWeb?.value = globalContacts.web
        } else {
            UIController.hideViews(globalEmail, globalPhone, globalWeb)
        }
    }

    private fun fillLocalOffice() {
        // The header reads as the office label, a space, then Config.HOST.
        val s = String.format("%s %s", getString(R.string.office), Config.HOST)
        localOffice?.titleText = s
    }

    /**
     * Adds one clickable row for the local email, one for each non-empty phone and one for a
     * non-empty website, in that order; when no contacts are stored nothing is added and the
     * container stays empty.
     */
    private fun fillLocalContactsUI() {
        val contacts = ContactsPrefs(this).contacts

        if (contacts != null) {
            if (contacts.email.isNotEmpty()) {
                localContactsContainer?.addView(addSection(getString(R.string.email), contacts.email, R.drawable.ic_mail))
            }

            // A null phone list adds no rows, and null or empty entries are skipped, so a list of
            // three phones with one blank gives two rows.
            contacts.phones?.forEach {
                if (it.isNullOrEmpty()) {
                    return@forEach
                }

                localContactsContainer?.addView(addSection(getString(R.string.phone_title), it, R.drawable.ic_phone))
            }

            // A null webSite makes the safe call yield null, which is not equal to true, so no row
            // is added.
            if (contacts.webSite?.isNotNullOrEmpty() == true) {
                localContactsContainer?.addView(addSection(getString(R.string.site), contacts.webSite, R.drawable.ic_web_site))
            }
        }
    }

    /**
     * Builds a row that behaves like the layout's global rows, so a click on it reaches
     * onSectionClick just as the annotated rows do.
     */
    private fun addSection(title: String, value: String?, @DrawableRes iconRes: Int): TitleValueView {
        val view = TitleValueView(this)
        view.background = drawable(R.drawable.white_selector)
        view.setIconImage(iconRes)
        view.title = title
        view.value = value
        view.isShowDivider = true
        view.setOnClickListener { onSectionClick(it as TitleValueView) }
        return view
    }

    private fun fillAppData() {
        appName?.text = getString(R.string.app_name)

        // version number
        try {
            // Flag 0 asks only for the basic package info, which is enough for versionName and
            // versionCode.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersion?.text = String.format(
                getString(R.string.version),
                packageInfo.versionName,
                packageInfo.versionCode.toString()
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the version view keeps whatever text the layout gave
            // it.
            e.printStackTrace()
        }

        // release date
        val unixTime = getString(R.string.release_date_s)
        // The release text is made by putting a fixed string into the release_date_s template.
        appDate?.text = String.format(unixTime, "09.06.2021")
    }

    override fun getScreenName(): String {
        return "About project screen"
    }

    /**
     * The toolbar home arrow closes the screen; every other item is passed to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    @OnClick(R.id.about_main_web_site)
    fun onOpenWebSiteClick() {
        // Does nothing when no global contacts or no web value are stored.
        ContactsPrefs(this).globalContacts?.web?.let {
            onOpenWebSite(it)
        }
    }

    @OnClick(R.id.global_email, R.id.global_phone, R.id.global_web)
    fun onSectionClick(valueView: TitleValueView) {
        val value = valueView.value

        if (value != null) {
            when {
                Patterns.EMAIL_ADDRESS.matcher(value).matches() -> {
                    onWriteEmail(value)
                }

                Patterns.PHONE.matcher(value).matches() -> {
                    onCallNumber(value)
                }

                Patterns.WEB_URL.matcher(value).matches() -> {
                    onOpenWebSite(value)
                }
            }
        }
    }


    @OnClick(R.id.privacy_policy)
    fun onPrivacyPolicy() {
        onOpenPrivacyPolicy()
    }
}
