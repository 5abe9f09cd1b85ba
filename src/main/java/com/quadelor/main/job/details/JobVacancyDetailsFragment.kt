/*
 * Shows the details of one job vacancy and forwards the user's actions on it to the hosting
 * activity. The model arrives through the "model" argument written by getInstance. Once the view
 * exists, fillUI fills the title header and adds TitleValueView rows to the contacts and
 * information containers. It then sets the description, hides empty parts, removes the phone
 * button when there are no phones, and appends a banner carousel. Share, email-row and
 * phone-button actions go to a JobDetailsFragmentInteraction listener that is held only between
 * onAttach and onDetach.
 */
package com.quadelor.main.job.details

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_job_details)
class JobVacancyDetailsFragment : BaseFragment() {

    /**
     * The "model" key must match the key that getInstance uses when it builds the arguments
     * bundle.
     */
    @Arg("model")
    @State("model")
    private var mModel: JobVacancyModel? = null

    @BindView(R.id.collapsing_toolbar)
    @JvmField
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null

    @BindView(R.id.appbar)
    @JvmField
    var appBarLayout: AppBarLayout? = null

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.imageBig)
    @JvmField
    var bigImage: ImageView? = null

    // Title section
    @BindView(R.id.details_title_text_view)
    @JvmField
    var titleTextView: TextView? = null

    @BindView(R.id.details_info_text_view)
    @JvmField
    var subTitleTextView: TextView? = null

    @BindView(R.id.phone_button)
    @JvmField
    var phoneButton: FloatingActionButton? = null

    @BindView(R.id.coordinator_layout)
    @JvmField
    var mainLayout: CoordinatorLayout? = null

    @BindView(R.id.contacts_container)
    @JvmField
    var contactsContainer: LinearLayout? = null

    @BindView(R.id.description_container)
    @JvmField
    var descriptionContainer: LinearLayout? = null

    @BindView(R.id.information_container)
    @JvmField
    var informationContainer: LinearLayout? = null

    @BindView(R.id.description_text_view)
    @JvmField
    var descriptionTextView: TextView? = null

    @BindView(R.id.banner_container)
    @JvmField
    var bannerContainer: LinearLayout? = null

    /**
     * This is set only when the host activity implements the interface. Otherwise it stays null,
     * and share, email and phone actions do nothing.
     */
    private var listener: JobDetailsFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the share item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is JobDetailsFragmentInteraction)
            listener = activity
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        collapsingToolbarLayout!!.title = resources.getString(R.string.title_job)
        // fillUI does nothing when mModel is null, so the layout keeps the state it was inflated
        // with.
        fillUI()
        initCollapsingToolbarIconColorChange(collapsingToolbarLayout, appBarLayout, toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // This runs every time the menu is prepared, so the freshly inflated share icon also gets
        // the toolbarIconColor tint.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The isAdded check keeps activity!! from throwing when the fragment is no longer
                // attached to an activity.
                if (isAdded) {
                    activity!!.finish()
                }
            }
            R.id.share -> {
                // Share happens only when both a host listener and a model exist; getShareText
                // supplies the text.
                if (listener != null && mModel != null) {
                    listener!!.onShare(mModel!!.getShareText())
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fill all required fields
     */
    private fun fillUI() {
        // updateUIVisibility has to run after the build methods, because it counts the rows they
        // have added.
        if (mModel != null) {
            buildTitle()
            buildContactsSection()
            buildInformationSection()
            buildDescriptionSection()
            updateUIVisibility()
            addBanner()
        }
    }

    /**
     * Fill title section
     */
    private fun buildTitle() {
        val model = mModel!!

        if (model.title.isNotNullOrEmpty()) {
            // Autofit is attached before the text is set, so the title's text size is fitted to
            // the title.
            AutofitHelper.create(titleTextView!!)
            titleTextView!!.text = mModel!!.title
        }

        if (mModel!!.dateNumber.isNotNullOrEmpty()) {
            subTitleTextView!!.text = mModel!!.dateNumber
        }

        // A failed load also falls back to placeholder_work, so a broken icon URL looks the same
        // as having no icon.
        if (mModel!!.icon.isNotEmpty()) {
            Picasso.get()
                    .load(mModel!!.icon)
                    .error(R.drawable.placeholder_work)
                    .into(bigImage)
        } else {
            bigImage!!.setImageResource(R.drawable.placeholder_work)
        }
    }

    /**
     * Fill contacts section
     */
    private fun buildContactsSection() {
        val model = mModel!!

        if (model.contactName.isNotNullOrEmpty()) {
            contactsContainer!!.addView(addSection(getString(R.string.contact_face), mModel!!.contactName, R.drawable.ic_person, false))
        }

        if (!mModel!!.emails.isEmpty()) {
            mModel!!.emails.forEach { mail ->
                if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    contactsContainer!!.addView(addSection(getString(R.string.email), mail, R.drawable.ic_mail, true))
                }
            }
        }

        if (mModel!!.address.isNotNullOrEmpty()) {
            contactsContainer!!.addView(addSection(getString(R.string.section_address), mModel!!.address, R.drawable.ic_location_2, false))
        }
    }

    /**
     * Fill information data
     */
    private fun buildInformationSection() {
        val model = mModel!!
        if (model.payment.isNotNullOrEmpty()) {
            // Information rows pass a null icon, so addSection skips setIconImage for them.
            informationContainer!!.addView(addSection(getString(R.string.salary), mModel!!.payment, null, false))
        }

        if (mModel!!.employment.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.employment), mModel!!.employment, null, false))
        }

        if (mModel!!.experience.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.experience), mModel!!.experience, null, false))
        }

        if (mModel!!.education.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.education), mModel!!.education, null, false))
        }

        if (mModel!!.age.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.age), mModel!!.age, null, false))
        }

        if (mModel!!.sex.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.sex), mModel!!.sex, null, false))
        }
    }

    /**
     * Fill description section
     */
    private fun buildDescriptionSection() {
        val model = mModel!!

        if (model.description.isNotNullOrEmpty()) {
            // The text comes from getFormattedDescription rather than the raw description, and
            // ViewUtils.showLink builds spans on it. LinkMovementMethod is what lets taps on those
            // link spans work.
            descriptionTextView!!.text = ViewUtils.showLink(SpannableString(mModel!!.getFormattedDescription()))
            descriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Change visibility of views depends on mModel states
     */
    private fun updateUIVisibility() {
        UIController.switchViewState(titleTextView, mModel!!.title.isNotNullOrEmpty())
        UIController.switchViewState(subTitleTextView, mModel!!.dateNumber.isNotNullOrEmpty())
        // A container is shown only when childCount exceeds 1. If the layout already holds one
        // child, one added row (a count of 2) shows the container, and no added rows (a count of
        // 1) hides it.
        UIController.switchViewState(contactsContainer, contactsContainer!!.childCount > 1)
        UIController.switchViewState(informationContainer, informationContainer!!.childCount > 1)
        // The description container depends on the model's description being non-empty, not on any
        // view state.
        UIController.switchViewState(descriptionContainer, mModel!!.description.isNotNullOrEmpty())

        if (!mModel!!.hasPhones()) {
            // The button is removed from the layout rather than hidden, so onPhoneButtonClick
            // cannot be triggered without phones.
            mainLayout!!.removeView(phoneButton)
        }
    }

    // Add section item to list
    private fun addSection(title: String, value: String?, iconRes: Int?, clickable: Boolean): TitleValueView {
        // activity!! and context!! require the fragment to be attached. This holds here because
        // every caller runs from onViewCreated.
        val section = TitleValueView(activity!!)
        // Each row gets its own drawable instance, so pressed states do not leak between rows.
        section.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, null)
        if (iconRes != null) {
            section.setIconImage(iconRes)
        }
        section.setTitle(title)
        section.setValue(value)
        section.setShowDivider(true)
        // Only email rows ask for a click handler. It reads the row's current value and passes ""
        // if that value is null.
        if (clickable) {
            section.setOnClickListener {
                // The listener is checked at click time, not at build time, so a click after
                // onDetach is ignored.
                if (listener != null) {
                    listener!!.onEmailSectionClick(section.getValue() ?: "")
                }
            }
        }
        return section
    }

    private fun addBanner() {
        // The banner lookup depends on isTablet. A null result leaves bannerContainer empty.
        val banner = BannerManager.getBannerInfo(BannerPlace.JOB_DETAILS, false, isTablet)
        if (banner != null) {
            // context?.let and bannerContainer?. skip adding the banner when the fragment is
            // detached or the container is not bound.
            context?.let { context ->
                val bannerCarousel = BannerCarouselView(context)
                bannerCarousel.setBanners(banner)
                bannerContainer?.addView(bannerCarousel)
            }
        }
    }

    @OnClick(R.id.phone_button)
    internal fun onPhoneButtonClick() {
        if (listener != null) {
            // The model's whole phones list goes to the host, which decides how to dial.
            listener!!.onPhoneButtonClick(mModel!!.phones)
        }
    }

    companion object {

        /**
         * Use this factory to create the fragment, because the model must travel as a Parcelable
         * under the "model" key that mModel is declared with.
         */
        fun getInstance(model: JobVacancyModel): JobVacancyDetailsFragment {
            val fragment = JobVacancyDetailsFragment()
            val args = Bundle()
            args.putParcelable("model", model)
            fragment.arguments = args
            return fragment
        }
    }
}
