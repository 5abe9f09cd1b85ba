/*
 * Shows one photo report: a collapsing-toolbar header with the first medium photo, the title and
 * subtitle, and a grid of all medium photos. getInstance puts the model into the arguments under
 * "model", the key that the annotations on the model field name. onViewCreated sets up the
 * toolbar, then fillUI builds the grid and buildHeader starts the header load through
 * HeaderTarget, which keeps the loaded bitmap. Grid clicks and share choices, which arrive as bus
 * events, go to the host activity only when it implements PhotoDetailsFragmentInteraction;
 * onAttach sets that listener and onDetach clears it.
 */
package com.quadelor.main.photoreports

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.widget.WowRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_photoreport_details)
open class PhotoDetailsFragment : BaseFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Several methods dereference this with !! (the menu, grid clicks and the adapter), so it must
     * be set before the view is created; buildHeader and the share handler check it for null
     * first.
     */
    @Arg("model")
    @State("model")
    @JvmField
    protected var model: PhotoreportModel? = null
    /**
     * Header bitmap from the last successful load. It is sent with SHARE_CONTENT and stays null
     * until a header load succeeds.
     */
    private var image: Bitmap? = null

    /**
     * Created once by fillUI; later fillUI calls only refresh it.
     */
    protected var adapter: PhotoDetailsAdapter? = null

    @BindView(R.id.header_view_layout)
    @JvmField
    protected var headerLayout: RelativeLayout? = null
    @BindView(R.id.header_view)
    @JvmField
    protected var headerImage: ImageView? = null
    @BindView(R.id.details_title_text_view)
    @JvmField
    protected var titleTextView: TextView? = null
    @BindView(R.id.details_info_text_view)
    @JvmField
    protected var infoTextView: TextView? = null
    /**
     * Picasso holds a Target only weakly, so this field, and the header view's tag set in
     * buildHeader, keep the target alive until the load ends.
     */
    protected val headerTarget = HeaderTarget()
    @BindView(R.id.list)
    @JvmField
    protected var list: WowRecyclerView? = null
    @BindView(R.id.appbar)
    @JvmField
    protected var appBarLayout: AppBarLayout? = null
    @BindView(R.id.collapsing_toolbar)
    @JvmField
    protected var toolbarCollapsingLayout: CollapsingToolbarLayout? = null
    @BindView(R.id.toolbar)
    @JvmField
    protected var toolbar: Toolbar? = null

    /**
     * The load can finish after the activity is finishing or the views are gone, so each callback
     * first checks both. The header is hidden while loading and on failure, and it is shown only
     * when a bitmap arrives.
     */
    inner class HeaderTarget() : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: Picasso.LoadedFrom) {
            if (activity != null && !activity!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.VISIBLE
                headerImage!!.setImageBitmap(bitmap)
                image = bitmap
            }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.GONE
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // With any other host the listener stays null, and grid clicks and share choices do
        // nothing.
        if (activity is PhotoDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar(toolbar)

        toolbarCollapsingLayout!!.title = resources.getString(R.string.title_photo)
        initCollapsingToolbarIconColorChange(toolbarCollapsingLayout, appBarLayout, toolbar)

        fillUI()
        buildHeader()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The share action is hidden only when the URL is exactly "no_url", ignoring case. A null
        // or empty URL keeps it visible, and SHARE_LINK then falls back to the share title.
        if (model!!.catalogItemUrl.isNotNullOrEmpty()) {
            if (model!!.catalogItemUrl.equals("no_url", ignoreCase = true)) {
                val shareMenuItem = menu.findItem(R.id.share)
                shareMenuItem.isVisible = false
            }
        }

        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The share item must be inflated here so that onPrepareOptionsMenu can find and hide it.
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The isAdded check guards the activity!! dereference.
                if (isAdded) activity!!.finish()

                return true
            }

            R.id.share -> {
                // The chosen share option is not returned here. It comes back as an
                // OnBottomDialogElementSelectedEvent handled by onShareDialogItemSelected.
                val dialogElements = DialogShareElementsProvider
                        .getInstance(getString(R.string.share_photoreport), context!!)
                        .elementsList
                BottomSheetDialog.newInstances(dialogElements, fragmentManager!!)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * On the first call it builds a vertical four-column grid whose stable ids are positions and
     * makes this fragment the click listener. Later calls only notify the adapter of changed data.
     */
    protected open fun fillUI() {
        if (adapter == null) {
            adapter = PhotoDetailsAdapter()
            adapter!!.setHasStableIds(true)
            val layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
            list!!.layoutManager = layoutManager
            list!!.adapter = adapter
            WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing without a model. The header image is loaded only when withPhoto() is true, and
     * the text fields are filled either way.
     */
    protected open fun buildHeader() {
        if (model != null) {
            if (model!!.withPhoto()) {

                UIController.switchViewState(headerLayout, model!!.mediumPhotos[0].isNotNullOrEmpty())

                val parentWidth = displayWidth
                // The header is full display width by 300 dp. For example, at density 2 it is 600
                // px tall.
                val parentHeight = 300f.dpToPixels().toInt()

                headerLayout!!.tag = headerTarget
                val errorDrawable = PlaceHolders.rect(parentWidth, parentHeight, color(R.color.green_primary))
                // Picasso rejects an empty path, so a non-empty string is passed in its place. The
                // green rectangle of header size is then shown as both placeholder and error
                // image.
                Picasso.get().load(if (model!!.mediumPhotos[0].isNotNullOrEmpty()) model!!.mediumPhotos[0] else "nothing")
                        .error(errorDrawable)
                        .placeholder(errorDrawable)
                        .resize(parentWidth, parentHeight)
                        .centerCrop()
                        .into(headerTarget)
            }

            if (model!!.title.isNotNullOrEmpty()) {
                // The title is set only when it is non-empty, and then it is auto-sized to fit.
                // The subtitle is always set, with its parts joined by " | ".
                AutofitHelper.create(titleTextView!!)
                titleTextView!!.text = model!!.title
            }
            infoTextView!!.text = model!!.buildSubTitle(" | ")
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The adapter binds mediumPhotos[position] directly, so the grid position is also the
        // index into the list that is passed on.
        listener?.onImageClick(model!!.mediumPhotos, position)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing it stops callbacks from reaching a detached activity.
        listener = null
    }

    private var listener: PhotoDetailsFragmentInteraction? = null

    interface PhotoDetailsFragmentInteraction {
        fun onImageClick(imagesUrl: List<String>, position: Int)

        fun onPhotoShare(text: String, image: Bitmap?)
    }

    @Subscribe
    open fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> if (listener != null && model != null) {
                if (model!!.catalogItemUrl.isNotNullOrEmpty()) {
                    listener!!.onPhotoShare(model!!.catalogItemUrl, null)
                } else {
                    listener!!.onPhotoShare(model!!.shareTitle, null)
                }
            }

            DialogShareElementsProvider.SHARE_CONTENT -> if (listener != null && model != null) {
                listener!!.onPhotoShare(model!!.shareTitle, image)
            }
        }
    }

    companion object {

        fun getInstance(model: PhotoreportModel): PhotoDetailsFragment {
            val result = PhotoDetailsFragment()
            val args = Bundle()
            args.putParcelable("model", model)
            result.arguments = args

            return result
        }
    }

    /**
     * Its item count is the number of medium photos when withPhoto() is true and 0 otherwise. Item
     * ids are positions, which matches setHasStableIds(true) in fillUI.
     */
    inner class PhotoDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @BindView(R.id.image)
            @JvmField
            var image: ImageView? = null

            init {
                ButterKnife.bind(this, itemView)
            }

            /**
             * Loads the URL into the cell with Glide as a centre-cropped square of photoSize. An
             * empty URL skips the load.
             */
            fun BindView(imageUrl: String) {
                if (imageUrl.isNotNullOrEmpty()) {
                    Glide.with(activity)
                            .load(imageUrl)
                            .error(mPlaceholder)
                            .placeholder(mPlaceholder)
                            .override(photoSize, photoSize)
                            .centerCrop()
                            .into(image!!)
                }
            }

        }

        protected var mPlaceholder: Drawable

        private var columns: Int = 0
        private var photoSize: Int = 0

        /**
         * Cell size is (screen width − 6 dp) / columns. Tablets take columns from a resource;
         * phones divide by 4 and leave columns at 0. For example, a 1080 px screen at density 3
         * gives (1080 − 18) / 4 = 265 px.
         */
        init {
            if (isTablet) {
                columns = activity!!.resources.getInteger(R.integer.photo_details_columns)
                photoSize = (ScreenParams.getScreenWidth(activity!!) - 6f.dpToPixels()).toInt() / columns
            } else {
                photoSize = (ScreenParams.getScreenWidth(activity!!) - 6f.dpToPixels()).toInt() / 4
            }

            mPlaceholder = PlaceHolders.whiteRect(photoSize, photoSize)
        }

        /**
         * Recomputes the cell size and the placeholder for a new column count, and clears Glide's
         * memory cache. columns must not be 0, or the integer division throws.
         */
        fun invalidate(columns: Int) {
            this.columns = columns
            Glide.get(activity).clearMemory()
            photoSize = (ScreenParams.getScreenWidth(activity!!) - 6f.dpToPixels()).toInt() / columns
            mPlaceholder = PlaceHolders.whiteRect(photoSize, photoSize)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_photoreport_details, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).BindView(model!!.mediumPhotos[position])
        }

        override fun getItemCount(): Int {
            return if (model!!.withPhoto()) {
                model!!.mediumPhotos.size
            } else {
                0
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}
