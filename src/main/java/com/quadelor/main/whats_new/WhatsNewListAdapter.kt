/*
 * A RecyclerView adapter that shows each DescriptionList entry either as a Picasso-loaded image or
 * as plain text, one row per array element. onCreateViewHolder picks the tablet or phone row
 * layout. MyViewHolder binds its two views through ButterKnife. onBindViewHolder then shows one
 * view and hides the other, depending on the entry's content type.
 */
package com.quadelor.main.whats_new

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.whats_new.model.descriptions.ContentType
import com.quadelor.main.whats_new.model.descriptions.DescriptionList
import com.quadelor.main.widget.common.TextView
import com.squareup.picasso.Picasso

internal class WhatsNewListAdapter(private val data: Array<DescriptionList>,
                                   context: Context) : BaseAdapter<WhatsNewListAdapter.MyViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            if (isTablet()) {
                inflate(R.layout.item_whatsnew_list_fragment, parent)
            } else {
                inflate(R.layout.item_whatsnew_list, parent)
            },
        )
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
    ) {
        // Both branches set both visibilities because recycled holders may still carry the state
        // of the other content type.
        if (data[position].contentType == ContentType.IMAGE) {
            holder.text?.visibility = View.GONE
            holder.image?.visibility = View.VISIBLE

            // The same white 100x100 rectangle serves as the loading and the error image, so a
            // failed URL still fills the slot.
            val placeholder = PlaceHolders.whiteRect(100, 100)
            Picasso.get()
                .load(data[position].content)
                .placeholder(placeholder)
                .error(placeholder)
                .into(holder.image)

            if (isTablet()) {
                // The width comes from the shorter screen side. For example, a 1200x1920 screen
                // gives 1200 * 0.8 = 960 px. Only the width is changed, and phones keep the width
                // from their layout.
                val screenSize = minOf(ScreenParams.getScreenWidth(context), ScreenParams.getScreenHeight(context))
                val marginPercentage = 0.8
                val itemSize = (screenSize * marginPercentage).toInt()

                val layoutParams = holder.image?.layoutParams
                layoutParams?.width = itemSize
            }
        } else {
            holder.text?.visibility = View.VISIBLE
            holder.image?.visibility = View.GONE
            holder.text?.text = data[position].content
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    internal class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.text)
        var text: TextView? = null

        @JvmField
        @BindView(R.id.image)
        var image: ImageView? = null

        init {
            // Until this runs, text and image stay null, which is why onBindViewHolder reaches
            // them with safe calls.
            ButterKnife.bind(this, itemView)
        }
    }
}
