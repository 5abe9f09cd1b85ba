/*
 * Shows one author's details, with the author id read from the "author_id" argument that create()
 * writes. onViewCreated binds the views, makes the toolbar transparent and flat, then starts
 * AuthorDetailsRequest through executeAsync; onRetryClick starts the same request again. A
 * successful response goes to fillContent, which fills the header views and a two-tab pager and
 * then switches to the content state. An EmptyDataException leads to the empty state, and any
 * other failure shows an error message.
 */
package com.quadelor.main.authors

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.authors.api.AuthorDetailsRequest
import com.quadelor.main.authors.api.AuthorDetailsResponse
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.quadelor.main.widget.CISRatingBar
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

@InjectContent(R.layout.fragment_author_details)
class AuthorDetailsFragment : BaseFourStatesFragment(), LoaderTaskCallback {

    @BindView(R.id.avatar) lateinit var avatar: ImageView
    @BindView(R.id.name) lateinit var name: TextView
    @BindView(R.id.position) lateinit var position: TextView
    @BindView(R.id.rating) lateinit var ratingBar: CISRatingBar
    @BindView(R.id.rating_text) lateinit var ratingText: TextView
    @BindView(R.id.tabs) lateinit var tabs: TabLayout
    @BindView(R.id.pager) lateinit var pager: ViewPager

    /**
     * Stays -1 if the fragment was not created with an "author_id" argument; the key matches the
     * one create() puts in the arguments.
     */
    @Arg("author_id") var authorId = -1

    init {
        markNoDefaultViewsInjection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding has to come before executeAsync, because fillContent writes to these views when
        // the task finishes.
        ButterKnife.bind(this, view)

        setHasOptionsMenu(true)

        enableToolbar(true, false)
        (mainView?.layoutParams as CoordinatorLayout.LayoutParams).setMargins(0, 0, 0, 0)
        toolbar?.title = ""
        toolbar?.setBackgroundColor(Color.TRANSPARENT)

        (toolbar?.parent as? AppBarLayout)?.run {
            setBackgroundColor(Color.TRANSPARENT)
            if (isLollipop) {
                outlineProvider = null
            }
        }

        // Zero elevation removes the action bar's own shadow.
        baseActivity?.supportActionBar?.elevation = 0f

        // Set the toolbar's actions color
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        executeAsync(this)
    }

    /**
     * The Up arrow finishes the whole host activity; any other item is returned as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            activity?.finish()
            true
        }
        else -> false
    }

    override fun onRetryClick() {
        executeAsync(this)
    }

    /**
     * Builds a new request on each run, so a retry uses the current authorId.
     */
    override fun runTaskBody(): BaseApiResponse = AuthorDetailsRequest(authorId).executeRequest()

    /**
     * Only a non-null result inside an AuthorDetailsResponse reaches fillContent; any other
     * response is ignored.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        (response as? AuthorDetailsResponse)?.result?.let {
            fillContent(it.authors, it.news)
        }
    }

    /**
     * An empty payload is shown as the empty state, not as an error; any other error code is
     * turned into a message.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (e is EmptyDataException) {
            showEmpty()
        } else {
            showError(getErrorMessage(errorCode))
        }
    }

    override fun onPreExecute() {}

    private fun fillContent(author: Author.Full, news: List<Pair<Int, String>>) {
        name.text = author.name
        position.text = author.position
        // The bar gets half the numeric rating while the text shows the full value, so a rating of
        // 8 reads "8" and fills the bar to 4.
        ratingBar.rating = author.rating / 2
        ratingText.text = author.rating.toString()

        // With no avatar URL, no load is started and the layout's own image stays.
        if (author.avatar.isNotNullOrEmpty()) {
            // Load the avatar image cropped to a circle
            with(Picasso.get().load(author.avatar)) {
                transform(CircleTransform())
                into(avatar)
            }
        }

        fillPager(author, news)
        // The content state is shown only after the header and the pager are both filled.
        showContent()
    }

    private fun fillPager(author: Author.Full, news: List<Pair<Int, String>>) {
        // The tab titles come from the adapter's getPageTitle.
        tabs.setupWithViewPager(pager)
        pager.adapter = object : PagerAdapter() {
            // There are always two pages: page 0 is "about" and page 1 is the news list.
            override fun getCount(): Int {
                return 2
            }

            // Any position other than 0 builds the news list; the view is added to the container
            // and returned as the page key, which isViewFromObject compares against.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = if (position == 0) {
                    createAboutAuthorView(container, author)
                } else {
                    createNewsListView(news)
                }

                container.addView(view)
                return view
            }

            // Destroyed pages are removed completely, so they are rebuilt from author and news
            // when instantiated again.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0) {
                    getString(R.string.about_author)
                } else {
                    getString(R.string.news_of_author)
                }
            }

            override fun isViewFromObject(view: View, item: Any): Boolean {
                return view == item
            }
        }
    }

    private fun createAboutAuthorView(container: ViewGroup, author: Author.Full): View {
        // Inflated without attaching, because instantiateItem adds the view to the container
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.item_author_details_about, container, false).apply {
            // The safe calls skip any of these rows that the layout doesn't contain.
            findViewById<TitleValueView>(R.id.expirience)?.setValue(author.expirience)
            findViewById<TitleValueView>(R.id.education)?.setValue(author.education)
            findViewById<TitleValueView>(R.id.contacts)?.setValue(author.contacts)
            findViewById<TitleValueView>(R.id.about)?.setValue(author.about)
        }
    }

    /**
     * Builds a ScrollView around a vertical LinearLayout, holding one clickable title per news
     * item, each followed by a 1dp divider.
     */
    private fun createNewsListView(news: List<Pair<Int, String>>): View {
        val rootContainer = ScrollView(context)
        val container = LinearLayout(context!!)
        container.orientation = LinearLayout.VERTICAL
        rootContainer.addView(container)
        container.setBackgroundColor(Color.parseColor("#0F323232"))

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // 16dp of padding on every side of each title, converted to pixels.
        val padding = dpToPixels(16f).toInt()

        val dividerHeight = dpToPixels(1f).toInt()
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight)

        // In each pair, the first value is the news id and the second is the title shown.
        for ((id, title) in news) {
            val view = TextView(context!!).also { newsView ->
                newsView.text = title
                newsView.textSize = 18f
                newsView.background = drawable(R.drawable.selector_transparent_to_dark_transparent)

                newsView.setOnClickListener {
                    val intent = Intent(context, NewsDetailsActivity::class.java)
                    // NewsDetailsActivity receives the id as a string extra under the key "id".
                    intent.putExtra("id", id.toString())
                    startActivity(intent)
                }
                newsView.setPadding(padding, padding, padding, padding)
            }

            container.addView(view, params)
            // A divider follows every entry, including the last one.
            container.addView(View(context).apply { setBackgroundColor(Color.parseColor("#0F323232")) }, lp)
        }
        return rootContainer
    }

    companion object {
        /**
         * Stores the id under "author_id", the key that authorId is read from.
         */
        fun create(id: Int): AuthorDetailsFragment {
            return AuthorDetailsFragment().apply {
                arguments = Bundle().also {
                    it.putInt("author_id", id)
                }
            }
        }
    }
}
