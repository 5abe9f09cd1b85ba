/*
 * Shows one news article, picked from the launch intent either as a parceled News model or as an
 * id to load from a site. onCreate fills model, newsId, siteUrl and a back-press strategy from
 * whichever extra is present, and createFragment reads those fields to choose a loading fragment
 * or a view fragment. The fragment calls back through the listener methods, which open comments,
 * the gallery, text copying, author pages or sharing. Author rating runs in stages: an
 * authorization check, then RatingLoader fetches the rating parameters and shows RatingDialog,
 * whose ratings go to RatingSender to post them against the news id.
 */
package com.quadelor.main.news.details

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.Config
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authors.AuthorDetailActivity
import com.quadelor.main.authors.api.GetAuthorRatingParamsRequest
import com.quadelor.main.authors.api.GetAuthorRatingParamsResponse
import com.quadelor.main.authors.api.SendAuthorRatingRequest
import com.quadelor.main.catalog.geofence.RatingDialog
import com.quadelor.main.comments.CommentsListActivity
import com.quadelor.main.comments.DialogInteractionListener
import com.quadelor.main.comments.WriteCommentDialogActivity
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.events.OnConfigurationChangedEvent
import com.quadelor.main.common.extensions.dataSize
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.activity.CopyTextActivity
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.net.BaseApiResponse

@Suppress("UNCHECKED_CAST")
    class NewsDetailsActivity : SingleFragmentActivity(),
        AbstractNewsDetailsFragment.OnNewsDetailsListener,
        DialogInteractionListener, RatingDialog.RatingDialogCallback {

    private var model: News? = null
    private var newsId: String? = null
    private var siteUrl: String = Config.SITE_URL
    private var strategy: BackPressingStrategy? = null

    override fun createFragment(): Fragment? {
        return when {
            // newsId wins over model, so a model that carries an id is still loaded again by id.
            // Only a model with a null or empty id is shown directly, as happens for the
            // "favorites" case set in onCreate.
            newsId.isNotNullOrEmpty() -> AbstractNewsDetailsFragment.createLoadingFragment(siteUrl, newsId!!)
            model != null -> AbstractNewsDetailsFragment.createViewFragment(model!!)
            else -> {
                // Neither an id nor a model arrived, so the screen closes and no fragment is
                // returned.
                showToast(getString(R.string.cannot_open))
                log("Unknown situation in news details")
                finish()
                return null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep rotating and get
        // OnConfigurationChangedEvent through onConfigurationChanged.
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        title = getString(R.string.title_news)

        // The first matching extra wins, in this order. If none of them is present, model and
        // newsId stay null, strategy stays null, and createFragment takes its else branch.
        when {
            intent.hasExtra("selected") -> {
                model = intent.getParcelableExtra<News>("selected")
                // A model whose palma is "favorites" gets a null newsId, so createFragment builds
                // the view fragment from the parceled model instead of loading it.
                newsId = if (model?.palma == "favorites") null else model?.id
                strategy = STACK
            }
            intent.hasExtra("intercepted_id") && intent.hasExtra("intercepted_host") -> {
                newsId = intent.getStringExtra("intercepted_id")
                // The intercepted host replaces Config.SITE_URL, so the loading fragment fetches
                // the article from the host in the link, always over http.
                siteUrl = "http://" + intent.getStringExtra("intercepted_host")!!
                strategy = DEEP_LINK
            }
            intent.hasExtra("id") -> {
                newsId = intent.getStringExtra("id")
                strategy = TOP
            }
            intent.hasExtra("app_id") -> {
                newsId = intent.getStringExtra("app_id")
                strategy = STACK
            }
            intent.hasExtra("model") -> {
                model = intent.getParcelableExtra("model")
                newsId = model?.id
                strategy = TOP
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button follows the same strategy as Back, and simply finishes when no
            // strategy was set.
            strategy?.onBackPress() ?: finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        postEvent(OnConfigurationChangedEvent(newConfig.orientation))
    }

    override fun onBackPressed() {
        // Back is fully delegated to the strategy, so the default behaviour runs only through
        // STACK, and nothing happens while strategy is null.
        strategy?.onBackPress()
    }


    // ----------------- Listeners ---------------------
    override fun onWriteComment(newsId: String) {
        WriteCommentDialogActivity.newInstance(
            this,
            PostCommentsRequestForm.create(newsId, ApiManager.Comments.PageType.NEWS.toString(), authSettings)
        )
    }

    override fun onOpenAllComments(newsId: String) {
        startActivity(Intent(this, CommentsListActivity::class.java).apply {
            putExtra("id", newsId)
            putExtra("page_type", ApiManager.Comments.PageType.NEWS.toString())
        })
    }

    override fun onOpenNewsDetailsDeepLink(newsId: String) {
        // The new instance receives "app_id", so onCreate gives it the STACK strategy and Back
        // returns to this screen.
        startActivity(Intent(this, NewsDetailsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("app_id", newsId)
        })
    }

    override fun onOpenGallery(imagesUrl: List<String>, position: Int) {
        this.startActivity(Intent(this, GalleryActivity::class.java).apply {
            // The list is copied into an ArrayList because the intent extra needs a concrete
            // Serializable list, not the List interface.
            putExtra("images", ArrayList(imagesUrl))
            putExtra("image_selected", position)
        })

    }

    override fun onOpenVideo(url: String) {
        onVideoIntent(url)
    }

    override fun onShare(text: String, image: Bitmap?) {
        if (image == null) share(text)
        else share(text, image)
    }

    override fun onStartCopy(textCopy: String) {
        if (textCopy.isNotNullOrEmpty()) this.startActivity(
            Intent(this, CopyTextActivity::class.java).apply {
                putExtra(CopyTextActivity.EXTRA_DATA, textCopy)
            })
    }

    override fun onShowRating() {
        // A logged-in user goes straight to loading the rating parameters. Otherwise an alert
        // offers authorization, whose result comes back in onActivityResult.
        if (authSettings.isUserAuth) executeAsync(RatingLoader())
        else showAlert(getString(R.string.news_author_no_authorized), object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                doWithDelay(200) {
                    startActivityForResult(
                        Intent(
                            this@NewsDetailsActivity,
                            AuthorizationActivity::class.java
                        ),
                        AUTHORIZATION_REQUEST
                    )
                }
            }

            override fun onClickNegative() {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // Any RESULT_OK restarts the rating flow, whatever the requestCode, so after authorizing
        // the user lands directly in the rating dialog.
        if (responseCode == Activity.RESULT_OK) executeAsync(RatingLoader())
    }

    override fun onAboutAuthor(authorId: Int) {
        val intent = Intent(this, AuthorDetailActivity::class.java)
        intent.putExtra("author_id", authorId)
        startActivity(intent)
    }

    override fun onRantingReceived(ratings: HashMap<Int, Int>) {
        // RatingDialog delivers the chosen ratings here, and RatingSender posts them for this
        // article.
        executeAsync(RatingSender(ratings))
    }

    // ----------------- Callbacks ---------------------

    override fun showError(resId: Int, errorCode: Int) {
        // For connection errors the alert reads the resource text, a colon and a newline, then the
        // error detail. Every other code shows only the resource text.
        if (errorCode == BaseApiResponse.ErrorCodes.CONNECTION_ERROR) showAlert(
            String.format(
                "%s: \n%s",
                getString(resId),
                getErrorMessage(errorCode)
            )
        )
        else showAlert(getString(resId))
    }

    override fun showAlert(messageId: Int) {
        showAlert(getString(messageId))
    }

    override fun showToast(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showProgress(): MaterialDialog {
        return showProgress(getString(R.string.sending))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop the saved state when it grows too large for the binder transaction
        if (outState.dataSize() > 500000) {
            outState.clear()
        }
    }

    // ----------------- inner stuff ---------------------
    private interface BackPressingStrategy {
        fun onBackPress()
    }

    /**
     * Returns to MainActivity, clearing the activities above it and reusing its existing instance,
     * with "StartMain" set, then closes this screen.
     */
    private val TOP = object : BackPressingStrategy {
        override fun onBackPress() {
            this@NewsDetailsActivity.run {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("StartMain", true)
                })
                finish()
            }
        }

        override fun toString(): String {
            return "{Top}"
        }
    }

    private val STACK = object : BackPressingStrategy {
        override fun onBackPress() {
            // Uses the activity's default back handling, which just pops this screen off the task
            // stack.
            super@NewsDetailsActivity.onBackPressed()
        }

        override fun toString(): String {
            return "{Stack}"
        }
    }

    private val DEEP_LINK = object : BackPressingStrategy {
        override fun onBackPress() {
            // Closes only this screen, so the user goes back to whatever opened the link.
            finish()
        }

        override fun toString(): String {
            return "{Deep Link}"
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, fetches the author rating parameters off
     * the main thread, and opens RatingDialog with this activity as its callback. A response of
     * any other type, or one with a null result, just closes the progress dialog.
     */
    private inner class RatingLoader : LoaderTaskCallback {
        private var progressDialog: MaterialDialog? = null


        override fun onPreExecute() {
            progressDialog = showProgress(getString(R.string.loading))
            progressDialog!!.setCancelable(false)
        }

        override fun runTaskBody(): BaseApiResponse? {
            return GetAuthorRatingParamsRequest().executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            closeProgress()
            (response as? GetAuthorRatingParamsResponse)?.result?.let {
                RatingDialog(this@NewsDetailsActivity, it, this@NewsDetailsActivity).create()
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            closeProgress()
            showAlert(getString(R.string.internal_error))
        }

        private fun closeProgress() {
            progressDialog?.dismiss()
        }
    }

    private inner class RatingSender(private val ratings: HashMap<Int, Int>) : LoaderTaskCallback {
        private var progressDialog: MaterialDialog? = null

        override fun onPreExecute() {
            progressDialog = showProgress()
            progressDialog!!.setCancelable(false)
        }

        override fun runTaskBody(): BaseApiResponse? {
            // The model's id is preferred, and newsId is the fallback. The id string must parse as
            // an Int, for example "1234" becomes 1234, because the request takes a numeric id.
            val id = model?.id ?: newsId!!
            return SendAuthorRatingRequest(id.toInt(), ratings).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            closeProgress()
            showToast(R.string.rating_send_success)
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            closeProgress()
            showAlert(getString(R.string.internal_error))
        }

        private fun closeProgress() {
            progressDialog?.dismiss()
        }
    }

    companion object {
        /**
         * The request code for the authorization screen started from onShowRating.
         */
        const val AUTHORIZATION_REQUEST = 11011
    }
}
