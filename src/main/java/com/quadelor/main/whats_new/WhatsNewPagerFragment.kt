/*
 * A fragment that renders one page of the pager description inside a WhatsNew object. It is meant
 * to be created through newInstance, which stores the page index and the parcelable WhatsNew in
 * the arguments Bundle. onCreate reads both values back, and onCreateView uses them to fill the
 * title, text and icon of a phone or tablet layout.
 */
package com.quadelor.main.whats_new

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.whats_new.model.WhatsNew
import com.squareup.picasso.Picasso

/**
 * Фрагмент страниц описания
 */
internal class WhatsNewPagerFragment : BaseFragment() {
    private var page: Int = 0
    private var whatsNew: WhatsNew? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments Bundle at all this throws. If the key alone is missing, getInt yields
        // page 0.
        page = arguments?.getInt(ARGUMENT_PAGE_NUMBER) ?: throw NullPointerException()
        whatsNew = arguments?.getParcelable<Parcelable>(ARGUMENT_WHATS_NEW) as WhatsNew?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = context ?: throw NullPointerException()
        val resources = context.resources

        val isTablet = resources.getBoolean(R.bool.isTablet)
        val view: View = if (!isTablet) {
            // The layout is inflated without a parent, so its root layout params are not resolved
            // against the container.
            inflater.inflate(R.layout.item_whatsnew_pager_fragment, null)
        } else {
            inflater.inflate(R.layout.item_whatsnew_pager_fragment_tablet, null)
        }

        val title = view.findViewById<TextView>(R.id.tvTitle)
        val text = view.findViewById<TextView>(R.id.tvText)

        val icon = view.findViewById<ImageView>(R.id.ivIcon)

        if (whatsNew == null) {
            throw NullPointerException()
        }

        // page must be a valid index into descriptionsPager, or these lookups throw.
        title.text = whatsNew!!.descriptionsPager[page].title
        text.text = whatsNew!!.descriptionsPager[page].text

        val drawableName = whatsNew!!.descriptionsPager[page].icon
        // The icon is a drawable resource name from the description, not a URL. getIdentifier
        // returns 0 when no drawable has that name.
        val resourceId = resources.getIdentifier(drawableName, "drawable", context.packageName)

        val placeholder = PlaceHolders.rect(250, 250, whatsNew!!.descriptionsPager[page].color)
        // When the id is 0, a null path is loaded, so the coloured 250x250 placeholder stays as
        // the icon.
        Picasso.get()
            .let { if (resourceId != 0) it.load(resourceId) else it.load(null as String?) }
            .placeholder(placeholder)
            .error(placeholder)
            .into(icon)

        return view
    }

    companion object {
        internal val ARGUMENT_PAGE_NUMBER = "arg_page_number"
        internal val ARGUMENT_WHATS_NEW = "arg_page_wn"
        /**
         * Both values go into arguments so that they are restored when the system recreates the
         * fragment.
         */
        fun newInstance(
            page: Int,
            wn: WhatsNew,
        ): WhatsNewPagerFragment {
            val pageFragment = WhatsNewPagerFragment()
            val arguments = Bundle()
            arguments.putInt(ARGUMENT_PAGE_NUMBER, page)
            arguments.putParcelable(ARGUMENT_WHATS_NEW, wn)
            pageFragment.arguments = arguments

            return pageFragment
        }
    }
}
