/*
 * Full-screen, swipeable viewer for a list of image URLs taken from the launching intent. A
 * ViewPager adapter loads each page through a private Picasso instance, and a page listener keeps
 * focusedPage and the "n of total" title in step with the visible page. Save starts
 * DownloadPhotoService and leaves full-screen mode until an OnDownloadFinishedEvent arrives on the
 * bus. Share loads the focused image as a bitmap and caches it by URL for repeated shares. The
 * activity registers on the bus in onCreate and unregisters and shuts Picasso down in onDestroy.
 */
package com.quadelor.main.common.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.events.OnDownloadFinishedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.DownloadPhotoService
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.photoview.PhotoView
import com.quadelor.main.framework.photoview.PhotoViewAttacher
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.HackyViewPager
import com.squareup.otto.Subscribe
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class GalleryActivity : CISBaseActivity() {
    protected var viewPager: HackyViewPager? = null
    private var adapter: ImagePagerAdapter? = null

    @State("photo_urls")
    protected var photoUrls = listOf<String>()

    protected var toolbar: Toolbar? = null

    private var pageListener: ImagePageChangeListener? = null


    private var picasso: Picasso? = null

    /**
     * Zero-based index of the visible page; save, share and the title all read it.
     */
    private var focusedPage: Int = 0

    /**
     * Shared by every page's PhotoView, so a swipe-to-dismiss on any image closes the activity.
     */
    private val mSwipeToDismissListener = object : PhotoViewAttacher.OnSwipeToDismissListener {
        override fun onDismiss() {
            finish()
        }
    }

    /**
     * Bitmaps already loaded for sharing, keyed by URL; nothing in this class removes entries, so
     * they live as long as the activity.
     */
    private val imagesForShare = HashMap<String, Bitmap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        if (!isTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER

        // The "images" extra replaces any value in photoUrls, and a missing extra becomes an empty
        // list, so the adapter gets a non-null list.
        photoUrls = intent.getStringArrayListExtra("images") ?: listOf()
        focusedPage = intent.getIntExtra("image_selected", 0)
        // The order matters: Picasso must exist before pages load, initUI creates the pager,
        // adapter, listener and toolbar that fillUI and initToolbar then use.
        initPicasso()
        initUI()
        fillUI()
        initToolbar(toolbar)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        if (supportActionBar != null) {

            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                supportActionBar!!.show()
            } else {
                supportActionBar!!.hide()
            }
        }

        // Passed true only in portrait, matching the action bar show/hide just above.
        UIController.switchViewState(
                toolbar, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

        // Set explicitly because the page listener is added after currentItem is set in fillUI, so
        // it does not fire for the initial page.
        title = getActionBarTitle(focusedPage, photoUrls.size)
        BusProvider.register(this)
    }


    private fun initPicasso() {
        picasso = Picasso.Builder(applicationContext).build()
    }

    private fun initUI() {
        viewPager = findViewById(R.id.view_pager) as HackyViewPager
        pageListener = ImagePageChangeListener()

        adapter = ImagePagerAdapter(photoUrls)

        toolbar = findViewById(R.id.toolbar) as Toolbar

    }

    private fun fillUI() {
        viewPager?.let {
            it.adapter = adapter
            // The 6-pixel gap between pages is filled with black.
            it.pageMargin = 6
            it.setPageMarginDrawable(android.R.color.black)
            it.currentItem = focusedPage
            it.addOnPageChangeListener(pageListener!!)
        }
    }


    /**
     * Undoes onCreate's setup: shuts the private Picasso, resets the status bar from transparent
     * to the app color and leaves the bus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != picasso) {
            picasso?.shutdown()
        }
        System.gc()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window!!.statusBarColor = ContextCompat.getColor(this, R.color.green_primary)
        BusProvider.unregister(this)
    }

    /**
     * Mirrors onCreate's orientation check, showing the action bar only in portrait; the toolbar
     * view state is not switched again here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter!!.notifyDataSetChanged()

        if (supportActionBar != null) {

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                supportActionBar!!.show()
            } else {
                supportActionBar!!.hide()
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_gallery, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // Save and share each ask for WRITE_EXTERNAL_STORAGE first and run only in the
            // onGranted callback.
            R.id.save -> requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) { onGranted { downloadImage() } }
            R.id.share -> requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) { onGranted { shareImage() } }
        }

        return super.onOptionsItemSelected(item)
    }

    internal fun downloadImage() {
        if (window != null) {
            // Full-screen mode is forced off while the download runs; onDownloadFinished restores
            // it.
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
        startService(Intent(this, DownloadPhotoService::class.java).putExtra(DownloadPhotoService.EXTRA_DATA, photoUrls[focusedPage]))
    }

    internal fun shareImage() {
        // One-slot holder for the progress dialog created in onPrepareLoad, so the later load
        // callbacks can dismiss it.
        var progressDialog = arrayOfNulls<MaterialDialog>(1)
        val url = adapter!!.getItem(focusedPage)

        // A cached bitmap is shared at once; otherwise the image is loaded through Picasso.get(),
        // not the activity's own instance, and cached only if the bitmap is non-null.
        if (imagesForShare.containsKey(url)) {
            share(text = "", icon = imagesForShare[url]!!)
        } else {
            Picasso.get().load(url).into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    progressDialog[0] = showProgress(getString(R.string.loading))
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    progressDialog[0]?.dismiss()

                    if (bitmap != null) {
                        imagesForShare.put(url, bitmap)
                        share(text = "", icon = bitmap)
                    }

                }

                // On failure the alert is shown and the progress dialog closed; nothing is cached,
                // so the next share tries again.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    showAlert(getString(R.string.error_cannot_load_photo))
                    progressDialog[0]?.dismiss()
                }
            })

        }
    }

    @Subscribe
    fun onDownloadFinished(event: OnDownloadFinishedEvent) {
        if (isFinishing) {
            return
        }

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }


    /**
     * Each page is a freshly inflated item_full_image layout whose root view also serves as the
     * page's key object.
     */
    internal inner class ImagePagerAdapter(private val mImages: List<String>?) : PagerAdapter() {

        private val inflater: LayoutInflater = layoutInflater

        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val imageLayout = inflater.inflate(R.layout.item_full_image, view, false)!!
            val url = getItem(position)
            val imageView = imageLayout.findViewById(R.id.photo_view) as PhotoView
            imageView.setOnSwipeToDismissListener(mSwipeToDismissListener)
            // A page starts with its progress bar visible and both the image and error views
            // hidden; the Picasso callback then shows either the image or the error icon.
            imageView.visibility = View.GONE
            val progressBar = imageLayout.findViewById(R.id.image_progress) as ProgressBar
            progressBar.visibility = View.VISIBLE
            val errorView = imageLayout.findViewById(R.id.image_error) as ImageView
            errorView.visibility = View.GONE
            // A null or empty URL is replaced with a fixed non-empty string before loading.
            picasso!!.load(if (url.isNotNullOrEmpty()) url else "nothing")
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            progressBar.visibility = View.GONE
                            imageView.visibility = View.VISIBLE
                        }

                        override fun onError(e: Exception) {
                            progressBar.visibility = View.GONE
                            imageView.visibility = View.GONE
                            errorView.visibility = View.VISIBLE
                        }
                    })

            view.addView(imageLayout, 0)
            return imageLayout
        }

        fun getItem(position: Int): String {
            return mImages!![position]
        }

        override fun getCount(): Int {
            return mImages?.size ?: 0
        }

        /**
         * Works by identity because instantiateItem returns the inflated layout itself as the key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Together with saveState returning null, the adapter keeps no state of its own across
         * restores.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

        override fun saveState(): Parcelable? {
            return null
        }

        /**
         * Removes the same layout that instantiateItem added to the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }

    }


    /**
     * Runs on each page change: stores the new index and refreshes the title.
     */
    private inner class ImagePageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            focusedPage = position
            title = getActionBarTitle(focusedPage, photoUrls.size)
        }
    }

    /**
     * Turns the zero-based index into a one-based count, e.g. from = 2, all = 5 gives " 3 " + the
     * from string + " 5".
     */
    private fun getActionBarTitle(from: Int, all: Int): String {
        return " ${from + 1} ${getString(R.string.from)} $all"
    }
}
