/*
 * Base for news detail screens. Subclasses supply the news item; this fragment injects and drives
 * the details view, adds share and favourite menu items, and forwards share actions to the host
 * activity through OnNewsDetailsListener. The host must implement that listener, or onAttach
 * throws. Favourite changes are posted on the bus after every toggle, whatever the outcome.
 * Companion factories create either a fragment that holds a ready model in its arguments or one
 * that is given only an id and a site URL.
 */
package com.quadelor.main.news.details

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.news.models.News
import com.quadelor.main.news.utils.NewsFavoritesController
import com.quadelor.main.news.views.AbstractNewsDetailsView
import com.quadelor.main.widget.FaveButton
import javax.inject.Inject

abstract class AbstractNewsDetailsFragment : BaseFragment() {

    protected abstract fun getNewsModel(): News?

    private val controller: NewsFavoritesController by lazy {
        // Created on first use, from the menu or a fave click; the !! throws if the fragment has
        // no activity at that moment.
        NewsFavoritesController(baseActivity!! as BaseActivity)
    }

    // Fragment.getView() already holds the JVM name of this property's getter.
    @Inject
    @get:JvmName("getNewsView")
    lateinit var view: AbstractNewsDetailsView
    /**
     * Set in onAttach and cleared in onDetach, so share choices made while detached are dropped.
     */
    private var listener: OnNewsDetailsListener? = null

    /**
     * Toggles the favourite state of the current item and shows a toast for success or failure.
     * The !! relies on this listener being attached only in onCreateOptionsMenu, and only when a
     * model exists.
     */
    private val faveListener = FaveButton.OnFaveClickListener { _, _ ->
        getNewsModel()!!.let {
            if (controller.isFavorite(it)) {
                if (controller.remove(it)) {
                    showToast(getString(R.string.fav_del_success))
                } else {
                    showToast(getString(R.string.fav_del_fail))
                }
            } else {
                if (controller.add(it)) {
                    showToast(getString(R.string.fav_add_success))
                } else {
                    showToast(getString(R.string.fav_add_fail))
                }
            }

            // Posted in every branch, so subscribers re-read favourites even after a failed add or
            // remove.
            BusProvider.post(OnUpdateFavoritesEvent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Injection must come before the next line, because view is a lateinit that only the
        // injector sets.
        injector.inject(this)
        view.onAttach(baseActivity!!, childFragmentManager)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_news_details, menu)

        val itemShare = menu.findItem(R.id.share)
        // Share and fave are both hidden whenever getNewsModel returns null.
        itemShare.isVisible = getNewsModel() != null

        val itemFave = menu.findItem(R.id.fave)
        getNewsModel()?.let {
            itemFave.isVisible = true
            (itemFave.actionView as FaveButton).apply {
                setOnFaveClickListener(faveListener)
                // Reads the stored state each time the menu is built, so the button matches the
                // controller.
                isChecked = controller.isFavorite(it)
            }
        } ?: kotlin.run {
            itemFave.isVisible = false
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                // Only opens the dialog; the chosen element is handled in
                // onShareDialogItemSelected. The method still falls through to super.
                BottomSheetDialog.newInstances(DialogShareElementsProvider
                        .getInstance(getString(R.string.share_news), context!!).elementsList, fragmentManager!!)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is OnNewsDetailsListener) {
            listener = activity
        } else {
            throw IllegalStateException("Activity must implement OnNewsDetailsListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The injected view lives as long as the fragment, so it is told separately when the view
        // hierarchy goes away.
        view.onDestroyView()
    }

    protected fun build(news: News) {
        view.build(news)
    }


    /**
     * Open so subclasses can extend it. Link sharing passes only the share text, while content
     * sharing also passes the view's image. Both do nothing if there is no listener or no model.
     */
    open fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> {
                listener?.let { listener ->
                    getNewsModel()?.let {
                        listener.onShare(it.shareText, null)
                    }
                }
            }
            DialogShareElementsProvider.SHARE_CONTENT -> {
                listener?.let { listener ->
                    getNewsModel()?.let {
                        listener.onShare(it.shareText, view.image)
                    }
                }
            }
        }
    }

    interface OnNewsDetailsListener {
        fun onAboutAuthor(authorId: Int)
        fun onOpenGallery(imagesUrl: List<String>, position: Int)
        fun onWriteComment(newId: String)
        fun onOpenAllComments(newsId: String)
        fun onShare(text: String, image: Bitmap?)
        fun onOpenVideo(videoId: String)
        fun onStartCopy(textCopy: String)
        fun onShowRating()
        fun onOpenWebSite(url: String)
        fun onOpenNewsDetailsDeepLink(newsId: String)
    }

    companion object {

        /**
         * Stores the ready model in the arguments under "model", for NewsViewDetailsFragment.
         */
        fun createViewFragment(model: News): AbstractNewsDetailsFragment {
            return NewsViewDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("model", model)
                }
            }
        }

        /**
         * Stores only the id and site URL, under "id" and "url", for NewsLoadingDetailsFragment.
         */
        fun createLoadingFragment(siteUrl:String, newsId: String): AbstractNewsDetailsFragment {
            return NewsLoadingDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("id", newsId)
                    putString("url", siteUrl)
                }
            }
        }
    }
}
