/*
 * Builds the "what's new" banner that sits at the top of a news list, picking the short or full
 * layout by the model's type and by whether the device is a tablet. It fills in the text and image
 * and wires the close and more buttons. Both buttons dismiss the banner the same way: it is
 * removed from the recycler view if one was passed, the listener is notified if one was passed,
 * and WhatsNewManager records that it must not be shown again. "More" also opens WhatsNewActivity
 * with the model and its description types as extras.
 */
package com.quadelor.main.whats_new

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.quadelor.main.R
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.whats_new.model.WhatsNew
import com.quadelor.main.whats_new.model.WhatsNewType
import com.quadelor.main.whats_new.model.descriptions.ContentType
import com.quadelor.main.whats_new.model.descriptions.DescriptionType
import com.quadelor.main.widget.WowRecyclerView
import com.quadelor.main.widget.common.TextView
import com.squareup.picasso.Picasso
import java.io.Serializable

object WhatsNewViewManager {

    // it's just a custom string which we're using as a tag to understand
    // whether a ListView item is what's new view
    var WHATS_NEW_VIEW_TAG = "whats_new"

    // it's used to save whatsNew as extra for starting WhatsNewActivity
    var INTENT_LABEL = "whats_new"

    // Listener to notify whats_new_view managers that we've hided what's new
    interface WhatsNewStateChangedListener {
        /**
         * Called after the banner has been dismissed by close or more, and after it has been
         * removed from the recycler view when one was given.
         */
        fun whatsNewStateUpdated()
    }

    /**
     * Returns null when the model says not to show it; on dismissal the view is removed from this
     * recycler as a header view, and no listener is called.
     */
    fun getViewForList(context: Context, wn: WhatsNew, recyclerView: WowRecyclerView): View? {
        if (!wn.isNeedToShow) {
            return null
        }
        val view = if (wn.type == WhatsNewType.SHORT) getShortView(context, wn, recyclerView, null)
        else getFullView(context, wn, recyclerView, null)

        // List code compares against this tag to recognize the banner among its items.
        view.tag = WHATS_NEW_VIEW_TAG

        return view
    }

    /**
     * Variant without a recycler view: the view is not removed here, so the caller must drop it
     * when the listener fires.
     */
    fun getViewForList(context: Context, wn: WhatsNew, listener: WhatsNewStateChangedListener): View? {
        if (!wn.isNeedToShow) {
            return null
        }
        val view = if (wn.type == WhatsNewType.SHORT) getShortView(context, wn, null, listener)
        else getFullView(context, wn, null, listener)

        view.tag = WHATS_NEW_VIEW_TAG

        return view
    }

    private fun getShortView(context: Context, wn: WhatsNew, recyclerView: WowRecyclerView?, listener: WhatsNewStateChangedListener?): View {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's layout params are not applied until the caller
        // adds it somewhere.
        val view = layoutInflater.inflate(if (isTablet) R.layout.item_whatsnew_short_tablet else R.layout.item_whatsnew_short, null)

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvText = view.findViewById<TextView>(R.id.tvText)
        val image = view.findViewById<ImageView>(R.id.image)

        tvTitle.setText(wn.title)
        tvText.setText(wn.text)

        // In the short layout the icon string is handed to Picasso as it is, not looked up as a
        // resource.
        Picasso.get().load(wn.icon).into(image)

        initButtons(context, view, recyclerView, wn, listener)

        return view
    }

    private fun getFullView(context: Context, wn: WhatsNew, recyclerView: WowRecyclerView?, listener: WhatsNewStateChangedListener?): View {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(if (isTablet) R.layout.item_whatsnew_full_tablet else R.layout.item_whatsnew_full, null)

        val tvText = view.findViewById<TextView>(R.id.tvText)
        val image = view.findViewById<ImageView>(R.id.image)

        // Tapping the image has the same effect as the more button.
        image.setOnClickListener { onClickMore(context, recyclerView, wn, view, listener) }

        tvText.setText(wn.text)

        // On tablets the banner takes one news column, for example 1600 px / 2 columns = 800 px
        // wide; on phones it takes the full screen width.
        var width = if (isTablet) {
            ScreenParams.getScreenWidth(context) / context.resources.getInteger(R.integer.news_columns)
        } else {
            ScreenParams.getScreenWidth(context)
        }

        // Fixed 2.5:1 aspect ratio, for example 1080 px wide gives 432 px high.
        var height = (width / 2.5).toInt()

        // In the full layout the icon is a drawable resource name, and getIdentifier returns 0
        // when no such drawable exists.
        val imageId = context.resources.getIdentifier(wn.icon, "drawable", context.packageName)
        // The same white rectangle is shown while loading, on error and, through the null load,
        // when no drawable was found.
        val placeholder = PlaceHolders.whiteRect(width, height)

        (if (imageId != 0) Picasso.get().load(imageId) else Picasso.get().load(null as String?)).resize(width, height).placeholder(placeholder).error(placeholder).into(image)

        initButtons(context, view, recyclerView, wn, listener)

        return view
    }

    /**
     * Requires at least two buttons in the model: index 0 labels close and index 1 labels more,
     * and the button ids are not consulted.
     */
    private fun initButtons(context: Context, view: View, recyclerView: WowRecyclerView?, wn: WhatsNew, listener: WhatsNewStateChangedListener?) {

        val btnClose = view.findViewById<TextView>(R.id.btn_close)
        val btnMore = view.findViewById<TextView>(R.id.btn_more)

        btnClose.setText(wn.buttons[0].title)
        btnMore.setText(wn.buttons[1].title)

        btnClose.setOnClickListener { onClickClose(context, recyclerView, view, listener) }
        btnMore.setOnClickListener { onClickMore(context, recyclerView, wn, view, listener) }
    }

    internal fun onClickClose(context: Context, recyclerView: WowRecyclerView?, whatsNewView: View, listener: WhatsNewStateChangedListener?) {
        recyclerView?.removeHeaderView(whatsNewView)
        listener?.whatsNewStateUpdated()

        WhatsNewManager.dontShowWhatsNewAgain(context)
    }

    /**
     * The description type goes as its own extra keyed by the enum's simple class name, because
     * WhatsNew does not write it to its parcel.
     */
    internal fun onClickMore(context: Context, recyclerView: WowRecyclerView?, wn: WhatsNew, view: View, listener: WhatsNewStateChangedListener?) {
        val intent = Intent(context, WhatsNewActivity::class.java)

        intent.putExtra(INTENT_LABEL, wn)
        intent.putExtra(DescriptionType::class.java.getSimpleName(), wn.descriptionType)
        if (wn.descriptionType == DescriptionType.LIST) {
            // One content type per list description, in the same order.
            var array = Array<ContentType?>(wn.descriptionsList.size) { x -> wn.descriptionsList[x].contentType }
            intent.putExtra(ContentType::class.java.getSimpleName(), array)
        }

        // The activity is started before the banner is removed and marked as seen, which repeats
        // the close steps.
        context.startActivity(intent)

        recyclerView?.removeHeaderView(view)
        listener?.whatsNewStateUpdated()

        WhatsNewManager.dontShowWhatsNewAgain(context)
    }

}
