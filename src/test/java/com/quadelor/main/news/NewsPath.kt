package com.quadelor.main.news

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.host.latestDialog
import com.quadelor.main.news.adapter.NewsDetailsAdapter
import com.quadelor.main.news.adapter.NewsMultiAdapter
import com.quadelor.main.news.adapter.NewsSimpleAdapter
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent
import org.robolectric.Shadows.shadowOf

/**
 * The ways through the news screens that the tests of news, comments and authors share, as a user goes.
 */
object NewsPath {

    /**
     * The screen [activity] started last, taken off both of the host's lists of started screens: for a start that
     * leaves the app or that a test answers itself rather than follows.
     */
    fun started(activity: Activity): Intent {
        shadowOf(activity).nextStartedActivityForResult
        return shadowOf(activity).nextStartedActivity
    }

    /** The drawer's news item: the news section with its tabs. */
    fun openSection(main: MainActivity): NewsRootFragment {
        main.onSectionAttached(R.id.news)
        AppHost.settle()
        return main.supportFragmentManager.fragments.first { it is NewsRootFragment } as NewsRootFragment
    }

    /** The news tab at [index] of the section. */
    fun tab(root: Fragment, index: Int): NewsFragment =
            root.childFragmentManager.fragments.first { it.arguments?.getInt("position", -1) == index } as NewsFragment

    fun list(fragment: Fragment): RecyclerView = fragment.view!!.findViewById(R.id.list)

    fun state(fragment: Fragment): FourStateLayout.State = fragment.view!!.findViewById<FourStateLayout>(R.id.four_state).currentState

    /** The news of a row of a list of news, null for a banner row. */
    private fun newsAt(inner: RecyclerView.Adapter<*>, position: Int): News? =
            if (inner is NewsMultiAdapter) inner.getItemIfNews(position) else (inner as NewsSimpleAdapter).getItemIfNews(position)

    /** The news rows of a list of news (banners left out). */
    fun news(list: RecyclerView): List<News> {
        val inner = adapter<RecyclerView.Adapter<*>>(list)
        return (0 until inner.itemCount).mapNotNull { newsAt(inner, it) }
    }

    /** A tap on the row of the news [id] in a list of news (banners among them), then the details screen it opens. */
    fun openNews(from: Activity, list: RecyclerView, id: String): NewsDetailsActivity {
        val inner = adapter<RecyclerView.Adapter<*>>(list)
        val position = (0 until inner.itemCount).first { newsAt(inner, it)?.id == id }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return AppHost.follow(from) as NewsDetailsActivity
    }

    /** The drawer's news, then the newest news of the last tab (the one with every kind of row). */
    fun openNewest(main: MainActivity): NewsDetailsActivity = openNews(main, list(tab(openSection(main), 0)), "121")

    fun detailsAdapter(details: NewsDetailsActivity): NewsDetailsAdapter =
            adapter(details.findViewById(R.id.recycler_view))

    /**
     * The details row of [content], or of the first content of [type], built and bound as the list does when it
     * scrolls there.
     */
    fun row(details: NewsDetailsActivity, type: Class<*>, content: NewsContent? = null): View {
        val recycler = details.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = detailsAdapter(details)
        val position = if (content != null) adapter.fullContent.indexOf(content) else adapter.fullContent.indexOfFirst { type.isInstance(it) }
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The text of the alert on screen. */
    fun alert(): String = latestDialog().contentView!!.text.toString()
}
