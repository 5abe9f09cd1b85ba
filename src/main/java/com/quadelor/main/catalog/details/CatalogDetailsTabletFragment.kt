/*
 * A tablet version of the catalog details screen that extends CatalogDetailsFragment and overrides
 * its bindView, buildTopViews and buildSocialView hooks to fill the tablet views bound by
 * ButterKnife. The two factories pass either an id with a rating flag or a whole parcelable model
 * through the arguments. bindView adds a view-count line with the count in bold, and the social
 * icons are rebuilt from the model on each call.
 */
package com.quadelor.main.catalog.details

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.CircleImageView
import com.squareup.picasso.Picasso

import java.util.Calendar

@InjectContent(R.layout.fragment_catalog_details_tablet)
class CatalogDetailsTabletFragment : CatalogDetailsFragment() {

    @BindView(R.id.social_container)
    @JvmField
    var socialContainer: LinearLayout? = null

    @BindView(R.id.social_full_container)
    @JvmField
    var socialFullContainer: View? = null

    @BindView(R.id.info_container)
    @JvmField
    var infoContainer: LinearLayout? = null

    @BindView(R.id.company_view_count)
    @JvmField
    var viewsCount: TextView? = null

    @BindView(R.id.company_view_count_title)
    @JvmField
    var viewsCountTitle: TextView? = null

    /**
     * One params object is reused: onConfigurationChanged sets its left margin and then assigns it
     * to infoContainer.
     */
    private val marginLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

    companion object {
        // Sets only the "id" and "rating" keys, while the model factory below sets only "model",
        // so each instance carries one of the two sources.
        fun getInstance(id: String, isNeedRatingRequest: Boolean): CatalogDetailsFragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putBoolean("rating", isNeedRatingRequest)
            val fragment = CatalogDetailsTabletFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(model: CatalogModel): CatalogDetailsTabletFragment {
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            val fragment = CatalogDetailsTabletFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getCurrentMonth(): String {
        val cal = Calendar.getInstance()
        val month = cal.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, so in_month needs twelve entries in calendar order; in
        // March the index is 2.
        return resources.getStringArray(R.array.in_month)[month]
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The padding is read when the configuration changes, so the dimension for the new
        // configuration is the one applied.
        val padding = resources.getDimensionPixelSize(R.dimen.catalog_info_padding)
        marginLayoutParams.setMargins(padding, 0, 0, 0)
        infoContainer!!.layoutParams = marginLayoutParams
    }

    private fun bindViewCount() {
        viewsCount!!.text = model!!.viewsCount
        // A null or empty count becomes 0; a non-numeric string would make parseInt throw
        // NumberFormatException.
        val viewCount = if (model!!.viewsCount.isNotNullOrEmpty()) Integer.parseInt(model!!.viewsCount) else 0
        // viewCount picks the plural form, and the month string fills the format argument.
        val viewText = resources.getQuantityString(R.plurals.views_count_with_month, viewCount, getCurrentMonth())
        val sb = SpannableStringBuilder(viewText)
        // bold everything up to the first space (the count itself)
        val index = viewText.indexOf(" ")
        // For text such as "12 views in March", index is 2, so characters 0 and 1 are bold.
        sb.setSpan(StyleSpan(Typeface.BOLD), 0, index,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        viewsCountTitle!!.text = sb
    }

    override fun bindView() {
        // The parent binding runs first, then the tablet count line is written.
        super.bindView()
        bindViewCount()
    }

    override fun buildTopViews() {
        companyName!!.text = model!!.name
        // When there is a logo, Picasso shows the placeholder while loading and on error, resizes
        // to size by size, and fits the image without cropping.
        if (model!!.hasLogo()) {
            Picasso.get()
                    .load(model!!.logo)
                    .error(placeholder!!)
                    .placeholder(placeholder!!)
                    .resize(size, size)
                    .centerInside()
                    .into(logo)
        } else {
            logo!!.setImageDrawable(placeholder)
        }
    }

    override fun buildSocialView() {
        if (model!!.withSocial()) {
            showView(socialFullContainer!!)
            // The old icons are cleared first, so repeated calls don't duplicate them.
            socialContainer!!.removeAllViews()
            model!!.catalogSocialNetworks.forEach {
                socialContainer!!.addView(getSocialItemView(it))
            }
        } else {
            socialContainer!!.removeAllViews()
            hideView(socialFullContainer)
        }
    }

    private fun getSocialItemView(socialNetwork: CatalogSocialNetwork): View {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_social_group_tablet, null)
        // The URL is kept in the tag, and the click handler reads it back as a String.
        itemView.tag = socialNetwork.socialUrl
        val imageView = itemView.findViewById<CircleImageView>(R.id.social_icon)!!
        imageView.setImageResource(socialNetwork.socialLogo)
        // With no listener set, a click does nothing.
        itemView.setOnClickListener { v ->
            listener?.onOpenWebSite(v.tag as String)
        }
        return itemView
    }
}
