/*
 * Shows media items as 110dp square thumbnails from a recycled row layout. Ordinary items load
 * their image URL through Picasso, while YouTube items show a red placeholder and a visible play
 * button. Views found in the inflated row are cached in a ViewHolder stored as the row's tag. Each
 * call to getView rebinds images, visibility, tags and click handlers, since a recycled row may
 * still carry state from a different kind of item. Clicks go to the optional listener and are
 * dropped when it is null.
 */
package com.quadelor.main.common.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.MediaContent
import com.quadelor.main.common.models.YouTubeMediaContent
import com.quadelor.main.framework.utils.PlaceHolders
import com.squareup.picasso.Picasso

class MediaContentAdapter(
    private val data: List<MediaContent>,
    private val context: Context,
    private val listener: OnMediaClickListener?
) : BaseAdapter() {

    /**
     * Receives the image URL of a tapped thumbnail or the YouTube id behind a tapped play button.
     */
    interface OnMediaClickListener {
        fun onImageClick(imgUrl: String)
        fun onVideoClick(videoId: String)
    }

    private val width: Int
    private val height: Int
    private val placeHolder: Drawable
    private val youTubePlaceHolder: Drawable

    /**
     * Width and height use the same 110dp value, so thumbnails and both placeholders are square.
     */
    init {
        width = dpToPixels(110f).toInt()
        height = dpToPixels(110f).toInt()

        placeHolder = PlaceHolders.whiteRect(width, height)
        youTubePlaceHolder =
            PlaceHolders.rect(width, height, ContextCompat.getColor(context, android.R.color.holo_red_light))
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        var mediaImg: ImageView
        var playBtn: ImageButton
        var alphaLayout: ImageView
        val rowView: View

        // A null convertView means a fresh row is inflated and its child views are cached.
        // Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.item_media_content, parent, false)

            val viewHolder = ViewHolder().apply {
                mediaImage = rowView.findViewById(R.id.media_img)
                alphaLayer = rowView.findViewById(R.id.alpha_layout)
                playButton = rowView.findViewById(R.id.play_button)
            }
            mediaImg = viewHolder.mediaImage!!
            playBtn = viewHolder.playButton!!
            alphaLayout = viewHolder.alphaLayer!!
            rowView.tag = viewHolder
        } else {
            val viewHolder = convertView.tag as ViewHolder
            mediaImg = viewHolder.mediaImage!!
            playBtn = viewHolder.playButton!!
            alphaLayout = viewHolder.alphaLayer!!
            rowView = convertView
        }

        val isYouTube = item is YouTubeMediaContent
        if (!isYouTube && item.mediaImgUrl.isNotNullOrEmpty()) {
            Picasso.get()
                .load(item.mediaImgUrl)
                .resize(width, height)
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(mediaImg)
        } else if (isYouTube) {
            // Cancelling any pending Picasso load for this recycled view stops an earlier item's
            // image from replacing the placeholder set next.
            Picasso.get().cancelRequest(mediaImg)
            mediaImg.setImageDrawable(youTubePlaceHolder)
        } else {
            Picasso.get().cancelRequest(mediaImg)
            mediaImg.setImageDrawable(placeHolder)
        }

        // Tags carry the value each click handler reads, so a handler reports the item bound at
        // the moment of the click, not one captured from an earlier binding. The alpha layer is
        // hidden in both cases.
        if (isYouTube) {
            playBtn.visibility = View.VISIBLE
            alphaLayout.visibility = View.GONE
            mediaImg.setOnClickListener(null)
            mediaImg.tag = null

            playBtn.tag = (item as YouTubeMediaContent).youTubeId
            playBtn.setOnClickListener {
                listener?.onVideoClick(it.tag as String)
            }
        } else {
            playBtn.visibility = View.GONE
            alphaLayout.visibility = View.GONE

            mediaImg.tag = item.mediaImgUrl
            mediaImg.setOnClickListener { listener?.onImageClick(it.tag as String) }
        }

        return rowView
    }

    private inner class ViewHolder {
        internal var mediaImage: ImageView? = null
        internal var playButton: ImageButton? = null
        internal var alphaLayer: ImageView? = null
    }

}
