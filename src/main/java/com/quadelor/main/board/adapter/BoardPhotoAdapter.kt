/*
 * Keeps a RecyclerView list of picked board photos followed by one add-photo tile, and animates
 * photos in and out of it. allPhotosWithBtn is the single backing list: photos stay in pick order
 * and the tile, when shown, is kept last, so new photos go just before it. Each insert or removal
 * is reported to RecyclerView as an insert or remove plus a range change, and updateButtonState
 * then hides or restores the tile depending on whether imagesLimit is reached. Photo holders load
 * images through Picasso; photos still in newPhotos send their bitmap to the listener and scale
 * in, and the remove button scales a photo out before removePhoto deletes it.
 */
package com.quadelor.main.board.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.board.model.BoardPhoto
import com.quadelor.main.board.model.BoardPhotoAddButton
import com.quadelor.main.board.model.IBoardPhotoAdapterItem
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.transforms.RoundedCornersTransform
import com.quadelor.main.common.view.BaseAdapter
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Both constructor values are nullable: every listener call uses ?. so a null listener just drops
 * events, and recyclerView is used only to scroll after an add animation.
 */
class BoardPhotoAdapter(context: Context, internal val listener: BoardPhotoAdapterListener?, internal val recyclerView: RecyclerView?) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Backing list for every adapter position, holding BoardPhoto items and at most one
     * addPhotoButton, which the show and hide methods keep at the end.
     */
    private val allPhotosWithBtn: MutableList<IBoardPhotoAdapterItem> = mutableListOf()

    /**
     * Photos added through addSinglePhoto or addPhotos whose add animation has not started yet;
     * bindView checks it to choose between animating in and resetting the scale. Entries leave
     * when the animation starts.
     */
    internal val newPhotos: ArrayList<IBoardPhotoAdapterItem> = ArrayList()

    /**
     * One shared tile instance; whether the tile is shown is tested with contains on this object.
     */
    private val addPhotoButton = BoardPhotoAddButton()

    /**
     * -1 means no limit; any other value caps the number of BoardPhoto items, as checked in
     * canAddPhoto.
     */
    private var imagesLimit = -1

    init {
        // The list starts with only the tile, so a fresh adapter shows one item before any photo
        // is added.
        allPhotosWithBtn.add(addPhotoButton)
    }

    private fun isAddButtonVisible() = allPhotosWithBtn.contains(addPhotoButton)

    /**
     * Index where the next photo lands: before the tile when it is shown, else at the end. With
     * two photos and the tile (size 3) it returns 2.
     */
    private fun getInsertPosition(): Int {
        return if (isAddButtonVisible()) {
            allPhotosWithBtn.size - 1
        } else {
            allPhotosWithBtn.size
        }
    }

    /**
     * Ids are positions, so an item's id changes whenever an earlier item is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Any view type other than TYPE_PHOTO gets the add-tile layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType != TYPE_PHOTO) {
            ButtonViewHolder(inflate(R.layout.item_board_add_photo, null))
        } else {
            ImageViewHolder(inflate(R.layout.item_board_photo, null))
        }
    }

    /**
     * Goes through remove() so RecyclerView is notified of the tile leaving.
     */
    private fun hideAddButton() {
        if (!isAddButtonVisible()) return

        remove(allPhotosWithBtn.indexOf(addPhotoButton))
    }

    private fun showAddButton() {
        if (isAddButtonVisible()) return

        // Appending keeps the tile last; the range change from the new last index refreshes that
        // slot.
        allPhotosWithBtn.add(allPhotosWithBtn.size, addPhotoButton)
        notifyItemInserted(allPhotosWithBtn.size - 1)
        notifyItemRangeChanged(allPhotosWithBtn.size - 1, itemCount)
    }

    /**
     * Only stores the value; the tile is not refreshed until the next call that runs
     * updateButtonState.
     */
    fun setImagesLimit(imagesLimit: Int) {
        this.imagesLimit = imagesLimit
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Button holders need no binding here; their click handler is set once in
        // ButtonViewHolder's init.
        if (getItemViewType(position) == TYPE_PHOTO) {
            (holder as ImageViewHolder).bindView(allPhotosWithBtn[position] as BoardPhoto)
        }
    }

    override fun getItemViewType(position: Int) = if (allPhotosWithBtn[position] !is BoardPhotoAddButton) TYPE_PHOTO else TYPE_BUTTON

    override fun getItemCount() = allPhotosWithBtn.size

    /**
     * Refreshes the tile first so a limit set since the last change takes effect, then adds the
     * photo if the path is non-null and the limit allows. The position is read before inserting so
     * the notification names the new photo's index. Example: limit 3, two photos plus tile; the
     * photo goes to index 2, the count reaches 3 and the second updateButtonState hides the tile.
     */
    fun addSinglePhoto(path: String?){
        updateButtonState()
        if (path != null && canAddPhoto()) {
            val photo = BoardPhoto(Uri.parse(path))
            val position = getInsertPosition()
            insertInLastPosition(photo)
            newPhotos.add(photo)
            notifyItemInserted(position)
            notifyItemRangeChanged(position, itemCount)
            updateButtonState()
        }
    }

    /**
     * Adds URIs in order and stops at the limit, dropping the rest. Example: limit 3, one photo,
     * five URIs: two are added, canAddPhoto turns false after the second, the tile is hidden and
     * the method returns.
     */
    fun addPhotos(uriList: List<Uri>?){
        updateButtonState()
        if (uriList.isNotNullOrEmpty() && canAddPhoto()) {
            for (uri in uriList!!) {
                val photo = BoardPhoto(uri)
                val position = getInsertPosition()
                insertInLastPosition(photo)
                newPhotos.add(photo)
                notifyItemInserted(position)
                notifyItemRangeChanged(position, itemCount)
                if (!canAddPhoto()) {
                    updateButtonState()
                    return
                }
            }
        }
    }

    /**
     * Callers pass an index they looked up first; the range change refreshes positions shifted by
     * the removal.
     */
    private fun remove(position: Int) {
        allPhotosWithBtn.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)
    }

    /**
     * Placing the photo before the tile keeps the tile as the last item.
     */
    private fun insertInLastPosition(photo: BoardPhoto) {
        val index = if (isAddButtonVisible()) {
            allPhotosWithBtn.size - 1
        } else {
            allPhotosWithBtn.size
        }
        allPhotosWithBtn.add(index, photo)
    }

    /**
     * Run after each change: hides the tile once the limit is reached and restores it when a slot
     * frees up.
     */
    internal fun updateButtonState() {
        if (!canAddPhoto()) {
            hideAddButton()
        } else {
            showAddButton()
        }
    }

    /**
     * Only photos count toward the limit: with a limit of 3, three photos can be added.
     */
    private fun canAddPhoto() = imagesLimit == -1 || allPhotosWithBtn.count { it is BoardPhoto } < imagesLimit

    /**
     * Shows one photo with a remove button; both views are bound by ButterKnife in init.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.add_board_image_preview)
        @JvmField
        var photoView: ImageView? = null

        @BindView(R.id.remove_image)
        @JvmField
        var removeBtn: ImageView? = null

        /**
         * Picasso holds only a weak reference to a Target, so this field keeps the anonymous
         * target alive until the load finishes.
         */
        private var photoTarget: Target? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView(photo: BoardPhoto) {
            // Clears the old bitmap so a recycled holder does not show the previous photo while
            // the new one loads.
            photoView?.setImageBitmap(null)
            // Loads a 100dp square, centre-cropped image with 3dp rounded corners, showing the
            // theme background colour until it arrives.
            Picasso.get()
                .load(photo.uri)
                .resize(100f.dpToPixels().toInt(), 100f.dpToPixels().toInt())
                .transform(RoundedCornersTransform(3f.dpToPixels().toInt(), 0))
                .centerCrop()
                .placeholder(context.themeColorDrawable(R.attr.mainBackgroundColor))
                .into(object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        photoView?.setImageBitmap(bitmap)

                        // Only newly added photos report the picked image and animate in. Other
                        // photos reset to full scale, since a recycled holder may still carry a
                        // scale from an add or remove animation.
                        if (newPhotos.contains(photo)) {
                            // The listener gets a full-size bitmap read from the content resolver,
                            // not the resized Picasso bitmap.
                            listener?.onImageLoaded(photo.id, MediaStore.Images.Media.getBitmap(context.contentResolver, photo.uri))
                            animateAddPhoto(photo)
                        } else {
                            ViewCompat.setScaleX(itemView, 1f)
                            ViewCompat.setScaleY(itemView, 1f)
                        }
                    }

                    // A failed load reopens the selection screen with an error title.
                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        listener?.onShowSelectionFragment(R.string.image_loading_error)
                    }
                }.also { photoTarget = it })

            // The listener is told at once, but the item leaves the list only when the shrink
            // animation ends or is cancelled.
            removeBtn?.setOnClickListener {
                listener?.onImageRemoved(photo.id)
                animateRemovePhoto(photo)

                // Runs while the photo is still listed, so it sees the old count; removePhoto
                // checks the tile again after the removal.
                updateButtonState()
            }
        }

        internal fun animateAddPhoto(boardPhoto: BoardPhoto){
            animateAddImpl(this, boardPhoto)
        }

        internal fun animateRemovePhoto(boardPhoto: BoardPhoto){
            animateRemoveImpl(this, boardPhoto)
        }

        /**
         * Scales the item from 0 to 1 over 350 ms with an overshoot. Dropping the photo from
         * newPhotos at the start stops a rebind during the animation from restarting it; end and
         * cancel both reset scale to 1 and scroll to this holder's position.
         */
        private fun animateAddImpl(holder: RecyclerView.ViewHolder, boardPhoto: BoardPhoto) {
            ViewCompat.setScaleX(holder.itemView, 0f)
            ViewCompat.setScaleY(holder.itemView, 0f)

            ViewCompat.animate(holder.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(350)
                .setInterpolator(OvershootInterpolator())
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {
                        newPhotos.remove(boardPhoto)
                    }

                    override fun onAnimationEnd(view: View) {
                        ViewCompat.setScaleX(holder.itemView, 1f)
                        ViewCompat.setScaleY(holder.itemView, 1f)
                        newPhotos.remove(boardPhoto)
                        recyclerView?.scrollToPosition(adapterPosition)
                    }

                    override fun onAnimationCancel(view: View) {
                        ViewCompat.setScaleX(holder.itemView, 1f)
                        ViewCompat.setScaleY(holder.itemView, 1f)
                        newPhotos.remove(boardPhoto)
                        recyclerView?.scrollToPosition(adapterPosition)
                    }
                })
                .start()
        }

        /**
         * Shrinks from full size to 0, and the photo is removed on end or cancel, so the list
         * changes only after the animation.
         */
        private fun animateRemoveImpl(holder: RecyclerView.ViewHolder, boardPhoto: BoardPhoto) {
            ViewCompat.setScaleX(holder.itemView, 1f)
            ViewCompat.setScaleY(holder.itemView, 1f)

            ViewCompat.animate(holder.itemView)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(350)
                .setInterpolator(OvershootInterpolator())
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {
                        /*no-op*/
                    }

                    override fun onAnimationEnd(view: View) {
                        removePhoto(boardPhoto)
                    }

                    override fun onAnimationCancel(view: View) {
                        removePhoto(boardPhoto)
                    }
                })
                .start()
        }
    }

    /**
     * The add tile; a click asks the listener to open the picker with the add-photo title.
     */
    internal inner class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener { listener?.onShowSelectionFragment(R.string.add_photo) }
        }
    }

    /**
     * Does nothing for a photo no longer listed, so a second end or cancel callback for the same
     * photo is harmless.
     */
    internal fun removePhoto(photo: BoardPhoto) {
        if (allPhotosWithBtn.contains(photo)) {
            remove(allPhotosWithBtn.indexOf(photo))
            updateButtonState()
        }
    }

    /**
     * The tag passed to onImageRemoved and onImageLoaded is the photo's id.
     */
    interface BoardPhotoAdapterListener {
        fun onShowSelectionFragment(title: Int)

        fun onImageRemoved(tag: String)

        fun onImageLoaded(tag: String, source: Bitmap)
    }

    companion object {
        const val TYPE_BUTTON = 0
        const val TYPE_PHOTO = 1
    }
}
