/*
 * Backs a RecyclerView of offer photos followed by a trailing add-photo tile, all held in the
 * single list allPhotosWithBtn. addSinglePhoto and addPhotos insert each URI just before the tile.
 * They decode it through MediaStore, pass the bitmap to the listener, and record it in newPhotos
 * so its holder scales it in once loaded. Removal starts from a holder's remove button: the
 * listener is told, the item shrinks, and removePhoto drops it when the animation ends. After
 * changes, updateButtonState compares the photo count with imagesLimit and removes or re-appends
 * the tile.
 */
package com.quadelor.main.offer.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.annotation.Nullable
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.transforms.RoundedCornersTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.offer.model.IOfferPhotoAdapterItem
import com.quadelor.main.offer.model.OfferPhoto
import com.quadelor.main.offer.model.OfferPhotoAddButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.IOException

/**
 * listener may be null, in which case no callbacks fire; recyclerView is only used to scroll to a
 * photo after its add animation.
 */
class OfferPhotoAdapter(context: Context, private val listener: OfferPhotoAdapterListener?, private val recyclerView: RecyclerView?) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Any view type other than this one, TYPE_BUTTON included, gets a ButtonViewHolder.
     */
    private val TYPE_PHOTO = 1
    /**
     * Photos stay in insertion order; the add tile appears at most once and, when present, is
     * always the last element.
     */
    private val allPhotosWithBtn: MutableList<IOfferPhotoAdapterItem> = mutableListOf()

    /**
     * The tile is one shared instance, and it counts as visible exactly when this instance is in
     * the list.
     */
    private val addPhotoButton: OfferPhotoAddButton = OfferPhotoAddButton()

    // Newly added photos, animated in when they are first bound
    internal val newPhotos: ArrayList<IOfferPhotoAdapterItem> = arrayListOf()

    private var TYPE_BUTTON = 0
    /**
     * Starts with no limit until setImagesLimit is called.
     */
    private var imagesLimit = -1

    /**
     * An empty adapter therefore shows one item, the add tile.
     */
    init {
        allPhotosWithBtn.add(addPhotoButton)
    }

    private fun isAddButtonVisible(): Boolean =
        allPhotosWithBtn.contains(addPhotoButton)

    /**
     * @return Position of Add Photo button.
     */
    fun getAddButtonPosition() =
        if (isAddButtonVisible()) allPhotosWithBtn.size - 1 else allPhotosWithBtn.size

    /**
     * @return Position that should be used when notifying of inserting of an image.
     */
    private fun getInsertPosition() =
        if (isAddButtonVisible()) allPhotosWithBtn.size - 1 else allPhotosWithBtn.size


    /**
     * Inflating with a null root means the layouts' own root layout_ attributes are not applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_PHOTO -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_board_photo, null)
            ImageViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_board_add_photo, null)
            ButtonViewHolder(view)
        }
    }

    /**
     * remove() also sends the removal notifications.
     */
    private fun hideAddButton() {
        if (isAddButtonVisible()) {
            remove(allPhotosWithBtn.indexOf(addPhotoButton))
        }
    }

    private fun showAddButton() {
        if (!isAddButtonVisible()) {
            // Re-appended at the end; with three photos it lands at index 3 and itemCount becomes
            // 4.
            allPhotosWithBtn.add(allPhotosWithBtn.size, addPhotoButton)
            notifyItemInserted(allPhotosWithBtn.size - 1)
            notifyItemRangeChanged(allPhotosWithBtn.size - 1, itemCount)
        }
    }

    /**
     * Does not refresh the tile; a new limit takes effect on the next add or remove.
     */
    fun setImagesLimit(imagesLimit: Int) {
        this.imagesLimit = imagesLimit
    }

    /**
     * The tile needs no binding, because its click listener is set once in ButtonViewHolder's
     * constructor.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            (holder as ImageViewHolder).bindView(allPhotosWithBtn[position] as OfferPhoto)
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (allPhotosWithBtn[position] is OfferPhotoAddButton) {
            TYPE_BUTTON
        } else {
            TYPE_PHOTO
        }

    override fun getItemCount(): Int =
        allPhotosWithBtn.size

    /**
     * Refreshes the tile first so a lowered limit hides it. A null path or a full list adds
     * nothing. Example: with limit 3 and two photos, the list is [p1, p2, tile], so the photo goes
     * in at 2, the tile shifts to 3, and the final updateButtonState hides the tile since 3 >= 3.
     */
    fun addSinglePhoto(path: Uri?) {
        updateButtonState()
        if (path != null && canAddPhoto()) {
            val photo = OfferPhoto(path)
            // Captured before inserting; it equals the index the photo is placed at.
            val position = getInsertPosition()
            insertInLastPosition(photo)
            newPhotos.add(photo)
            try {
                // Decodes the full image on the calling thread; on IOException the failure is only
                // printed and the photo stays in the list without a listener callback.
                val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, path)
                listener?.onImageLoaded(
                    photo.id, bitmap
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Inserted-then-range-changed makes later rows, including the tile, rebind at their
            // shifted positions.
            notifyItemInserted(position)
            notifyItemRangeChanged(position, itemCount)
            updateButtonState()
        }
    }

    /**
     * Adds URIs until the limit is reached, and the rest are dropped. Example: with limit 3, one
     * photo and four URIs, two are added, then the loop hides the tile and breaks.
     */
    fun addPhotos(uriList: List<Uri>) {
        updateButtonState()
        if (uriList.isEmpty() || !canAddPhoto()) {
            return
        }
        for (uri in uriList) {
            val photo = OfferPhoto(uri)
            val position = getInsertPosition()
            insertInLastPosition(photo)
            newPhotos.add(photo)
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                listener?.onImageLoaded(
                    photo.id, bitmap
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            notifyItemInserted(position)
            notifyItemRangeChanged(position, itemCount)
            // If the loop ends without reaching the limit, no refresh is needed, because
            // canAddPhoto was true on entry so the tile is already shown.
            if (!canAddPhoto()) {
                updateButtonState()
                break
            }
        }
    }

    /**
     * Rebinding from the removed position to the end updates the positions of the rows that
     * shifted up.
     */
    private fun remove(position: Int) {
        allPhotosWithBtn.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)
    }

    /**
     * Same index rule as getInsertPosition, so the notified position matches the real insert.
     */
    private fun insertInLastPosition(photo: OfferPhoto) {
        val index = if (isAddButtonVisible()) allPhotosWithBtn.size - 1 else allPhotosWithBtn.size
        allPhotosWithBtn.add(index, photo)
    }

    /**
     * Updates the add image button visibility.
     */
    internal fun updateButtonState() {
        if (!canAddPhoto()) {
            hideAddButton()
        } else {
            showAddButton()
        }
    }

    /**
     * -1 disables the check. Otherwise only photos count: with a limit of 3, three photos can be
     * added.
     */
    private fun canAddPhoto(): Boolean {
        if (imagesLimit != -1) {
            // Only OfferPhoto items are counted, so the tile never uses up a slot.
            if (allPhotosWithBtn.count { it is OfferPhoto } >= imagesLimit) {
                return false
            }
        }
        return true
    }

    /**
     * A photo no longer in the list is ignored, so a repeated call after removal does nothing.
     */
    internal fun removePhoto(photo: OfferPhoto) {
        if (allPhotosWithBtn.contains(photo)) {
            remove(allPhotosWithBtn.indexOf(photo))
            updateButtonState()
        }
    }

    /**
     * Ids follow positions, so an item's id changes whenever earlier items are removed.
     */
    override fun getItemId(position: Int): Long =
        position.toLong()

    /**
     * onShowSelectionFragment receives a string resource id: add_photo from the tile,
     * image_loading_error when a thumbnail fails. onImageLoaded and onImageRemoved are keyed by
     * the photo's id.
     */
    interface OfferPhotoAdapterListener {
        fun onShowSelectionFragment(title: Int)
        fun onImageLoaded(
            tag: String,
            source: Bitmap
        )

        fun onImageRemoved(tag: String)
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Optional binding: the field stays null if the layout lacks the view, hence the safe
         * calls below.
         */
        @BindView(R.id.add_board_image_preview)
        @Nullable
        @JvmField
        var mPhotoView: ImageView? = null

        @BindView(R.id.remove_image)
        @Nullable
        @JvmField
        var mRemoveBtn: ImageView? = null
        /**
         * The photo most recently bound to this holder.
         */
        var mPhoto: OfferPhoto? = null
        /**
         * Keeps a strong reference to the Picasso Target, which Picasso itself holds only weakly,
         * so the callback is not lost to garbage collection.
         */
        private var mTarget: Target? = null

        init {
            // Fills mPhotoView and mRemoveBtn from itemView.
            ButterKnife.bind(this, itemView)
        }

        fun bindView(photo: OfferPhoto) {
            mPhoto = photo
            // Clears the previous bitmap so a recycled holder does not show another photo while
            // loading.
            mPhotoView?.setImageBitmap(null)
            // Loads a 100dp square, center-cropped thumbnail with 3dp rounded corners, showing the
            // theme card color until it arrives.
            Picasso.get().load(photo.uri).resize(100f.dpToPixels().toInt(), 100f.dpToPixels().toInt())
                .transform(RoundedCornersTransform(3f.dpToPixels().toInt(), 0)).centerCrop()
                .placeholder(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                .into(object : Target {
                    override fun onBitmapLoaded(
                        bitmap: Bitmap?,
                        from: Picasso.LoadedFrom?
                    ) {
                        mPhotoView?.setImageBitmap(bitmap)
                        // Only a photo's first bind animates, because animateAddImpl removes it
                        // from newPhotos.
                        if (newPhotos.contains(photo)) {
                            animateAddPhoto(photo)
                        } else {
                            // Resets scale, since a recycled holder may still be at 0 from a
                            // remove animation.
                            ViewCompat.setScaleX(itemView, 1f)
                            ViewCompat.setScaleY(itemView, 1f)
                        }
                    }

                    override fun onBitmapFailed(
                        e: Exception?,
                        errorDrawable: Drawable?
                    ) {
                        // The photo stays in the list after a failed load; only the listener is
                        // notified.
                        listener?.onShowSelectionFragment(R.string.image_loading_error)
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                }.also { mTarget = it })
            // The listener is told immediately, but the list changes only when the shrink
            // animation ends. updateButtonState here still counts the photo, so the tile is
            // refreshed again inside removePhoto.
            mRemoveBtn?.setOnClickListener(View.OnClickListener
            {
                listener?.onImageRemoved(photo.id)
                animateRemovePhoto(photo)
                updateButtonState()
            })
        }

        internal fun animateAddPhoto(photo: OfferPhoto) {
            animateAddImpl(this, photo)
        }

        internal fun animateRemovePhoto(photo: OfferPhoto) {
            animateRemoveImpl(this, photo)
        }

        private fun animateAddImpl(
            holder: RecyclerView.ViewHolder,
            photo: OfferPhoto
        ) {
            // Grows from scale 0 to 1 over 350 ms, and the overshoot briefly passes full size.
            ViewCompat.setScaleX(holder.itemView, 0f)
            ViewCompat.setScaleY(
                holder.itemView,
                0f
            )
            ViewCompat.animate(holder.itemView).scaleX(1f).scaleY(1f)
                .setDuration(350).setInterpolator(
                    OvershootInterpolator()
                )
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {
                        // Dropped at start so a rebind during the animation does not restart it.
                        newPhotos.remove(photo)
                    }

                    override fun onAnimationEnd(view: View) {
                        ViewCompat.setScaleX(holder.itemView, 1f)
                        ViewCompat.setScaleY(holder.itemView, 1f)
                        newPhotos.remove(photo)
                        // Scrolls to wherever this holder now sits, so the new photo is brought
                        // into view.
                        recyclerView?.scrollToPosition(this@ImageViewHolder.adapterPosition)
                    }

                    override fun onAnimationCancel(view: View) {
                        ViewCompat.setScaleX(holder.itemView, 1f)
                        ViewCompat.setScaleY(holder.itemView, 1f)
                        newPhotos.remove(photo)
                        recyclerView?.scrollToPosition(this@ImageViewHolder.adapterPosition)
                    }
                }).start()
        }

        private fun animateRemoveImpl(
            holder: RecyclerView.ViewHolder,
            photo: OfferPhoto
        ) {
            // Shrinks from full size to 0 over 350 ms before the item is removed.
            ViewCompat.setScaleX(holder.itemView, 1f)
            ViewCompat.setScaleY(holder.itemView, 1f)
            ViewCompat.animate(holder.itemView).scaleX(0f).scaleY(0f).setDuration(
                350
            ).setInterpolator(OvershootInterpolator())
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {}
                    override fun onAnimationEnd(view: View) {
                        removePhoto(photo)
                    }

                    override fun onAnimationCancel(view: View) {
                        // Cancel also removes, so the photo leaves the list even when the
                        // animation is interrupted.
                        removePhoto(photo)
                    }
                }).start()
        }


    }

    /**
     * The tile's only behaviour is asking the listener to show the selection screen titled
     * add_photo.
     */
    internal inner class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(View.OnClickListener { listener?.onShowSelectionFragment(R.string.add_photo) })
        }
    }

    /**
     * Looks up both views by id as optional, leaving a field null when its view is absent; unbind
     * clears them.
     */
    class ImageViewHolder_ViewBinding(
        target: ImageViewHolder,
        source: View
    ) : Unbinder {
        private var target: ImageViewHolder?

        init {
            this.target = target
            target.mPhotoView =
                Utils.findOptionalViewAsType(source, R.id.add_board_image_preview, "field 'mPhotoView'", ImageView::class.java)
            target.mRemoveBtn =
                Utils.findOptionalViewAsType(source, R.id.remove_image, "field 'mRemoveBtn'", ImageView::class.java)
        }

        override fun unbind() {
            // A second unbind throws, because the first one already set target to null.
            val target: ImageViewHolder = target ?: throw IllegalStateException("Bindings already cleared.")
            this.target = null
            target.mPhotoView = null
            target.mRemoveBtn = null
        }
    }
}
