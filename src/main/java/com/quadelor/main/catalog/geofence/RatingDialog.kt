/*
 * Shows a modal rating dialog with one row per category, and passes the collected scores to the
 * listener when the user confirms. create() builds the dialog around createView(), which inflates
 * one RatingViewHolder row per category entry. Each row's bind() seeds its category's score and
 * then keeps the shared ratings map in step with its rating bar. RatingViewHolder_ViewBinding
 * fills and clears the holder's three view fields.
 */
package com.quadelor.main.catalog.geofence

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import com.quadelor.main.widget.CISRatingBar

class RatingDialog(private val context: Context, private val categories: HashMap<Int, String>, private val listener: RatingDialogCallback?) {

    /**
     * Scores keyed by category id; bind() writes them and the positive button hands this same map
     * to the listener.
     */
    private val ratings = HashMap<Int, Int>()

    interface RatingDialogCallback {
        fun onRantingReceived(ratings: HashMap<Int, Int>)
    }

    fun create() {
        val builder = MaterialDialog.Builder(context).customView(createView(), true)
        builder.backgroundColor(context.themeColor(R.attr.mainBackgroundColor))
        builder.negativeText(context.getString(R.string.cancel))
        builder.positiveText(context.getString(R.string.send))
        // Only the positive button reports scores; cancelling reports nothing.
        builder.onPositive { _, _ ->
            listener?.onRantingReceived(ratings)
        }
        val dialog = builder.build()
        // With cancelling off, the dialog cannot be dismissed by back press or an outside touch.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null)
        val layout = view.findViewById<LinearLayout>(R.id.container)!!
        // Clears any children inflated from the layout, so the container holds only the category
        // rows added below.
        layout.removeAllViews()
        categories.forEach { (id, name) ->
            layout.addView(RatingViewHolder(layout).bind(name, id))
        }
        return view
    }

    inner class RatingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rating_dialog, parent, false)) {
        @JvmField @BindView(R.id.subtitle) var subTitle: TextView? = null
        @JvmField @BindView(R.id.rating) var ratingText: TextView? = null
        @JvmField @BindView(R.id.ratingBar) var ratingBar: CISRatingBar? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(name: String, id: Int): View {
            // Seeds 2 so a category left untouched still appears in the map, matching the "2/12"
            // label.
            ratings[id] = 2
            subTitle?.text = name
            ratingText?.text = "2/12"
            ratingBar?.setOnRatingBarChangeListener { _, rating, _ ->
                // Each star of the bar counts as two points.
                val r = rating*2
                ratings[id] = r.toInt()
                ratingText?.text = "${r.toInt()}/12"
            }
            return itemView
        }
    }

    class RatingViewHolder_ViewBinding : Unbinder {
        private var target: RatingViewHolder? = null

        /**
         * Each view is optional, so a missing id leaves its field null, and bind() skips it
         * through safe calls.
         */
        constructor(target: RatingViewHolder, source: View) {
            this.target = target
            target.subTitle = Utils.findOptionalViewAsType<TextView>(source, R.id.subtitle, "field 'subTitle'", TextView::class.java)
            target.ratingText = Utils.findOptionalViewAsType<TextView>(source, R.id.rating, "field 'ratingText'", TextView::class.java)
            target.ratingBar = Utils.findOptionalViewAsType<CISRatingBar>(source, R.id.ratingBar, "field 'ratingBar'", CISRatingBar::class.java)
        }

        override fun unbind() {
            // A second unbind() throws because the target was already cleared.
            val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
            this.target = null
            target.subTitle = null
            target.ratingText = null
            target.ratingBar = null
        }
    }
}
