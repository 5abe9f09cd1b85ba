/*
 * Feeds a list of photo paths into large, cropped image tiles, each loaded by Picasso at a size
 * derived once from the screen. A click on a tile reports the whole list and the tapped position
 * to the listener.
 */
package com.quadelor.main.common.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.squareup.picasso.Picasso

class BigPhotoAdapter(
    private val context: Context,
    private val photos: List<String>,
    private val onImageClickListener: OnImageClickListener
) : BaseAdapter() {

    private val width: Int
    private val height: Int
    private val placeHolder: Drawable

    /**
     * Width is 40% of the longer screen side, and height keeps a 3:2 ratio. For a 1080x1920 screen
     * that gives 768 by 512 pixels, and the placeholder uses the same size.
     */
    init {
        val screenWidth = ScreenParams.getScreenWidth(context)
        val screenHeight = ScreenParams.getScreenHeight(context)

        width = (if (screenWidth > screenHeight) screenWidth * 0.4 else screenHeight * 0.4).toInt()
        height = (width / 1.5).toInt()

        placeHolder = PlaceHolders.whiteRect(width, height)
    }

    override fun getCount() = photos.size

    override fun getItem(position: Int) = photos[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Builds a new ImageView on every call rather than reusing convertView, so each tile gets its
     * own click handler bound to its position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val bigView = ImageView(context).apply {
            setOnClickListener {
                onImageClickListener.onImageClick(photos, position)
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
            .into(bigView)

        return bigView
    }

}

/**
 * Wraps a lambda as an OnImageClickListener, passing both arguments through unchanged.
 */
fun OnImageClickListener(block: (List<String>, Int) -> Unit): OnImageClickListener =
    object : OnImageClickListener {
        override fun onImageClick(photos: List<String>, position: Int) {
            block(photos, position)
        }
    }
