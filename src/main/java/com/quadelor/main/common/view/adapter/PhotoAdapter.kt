/*
 * Turns a list of photo paths into 100dp square thumbnails loaded by Picasso. Clicks are passed to
 * an optional listener along with the whole list and the tapped position.
 */
package com.quadelor.main.common.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.utils.PlaceHolders
import com.squareup.picasso.Picasso

class PhotoAdapter(
    private val context: Context,
    private val photos: List<String>,
    private val onImageClickListener: OnImageClickListener?
) : BaseAdapter() {


    private val width: Int
    private val height: Int
    private val placeHolder: Drawable

    /**
     * Both sides come from the same 100dp conversion, so thumbnails and the white placeholder are
     * square.
     */
    init {
        width = dpToPixels(100f).toInt()
        height = dpToPixels(100f).toInt()

        placeHolder = PlaceHolders.whiteRect(width, height)
    }

    override fun getCount() = photos.size

    override fun getItem(position: Int) = photos[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * A new ImageView is created on each call and convertView is ignored. The listener is looked
     * up at click time, so a null listener simply makes taps do nothing.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val smallView = ImageView(context).apply {
            setOnClickListener {
                onImageClickListener?.onImageClick(photos, position)
            }

            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // An empty path is replaced so Picasso shows the error placeholder
        Picasso.get()
            .load(if (getItem(position).isNotNullOrEmpty()) getItem(position) else "nothing")
            .error(placeHolder)
            .placeholder(placeHolder)
            .resize(width, height)
            .centerCrop()
            .into(smallView)

        return smallView
    }

}
