/*
 * Shows a news item passed in whole as an argument, so there are no loading or error states.
 * onCreateView inflates and binds the views, and onViewCreated sets up the toolbar and title and
 * builds the content. It then asks for the menu to be rebuilt and sends a screen event carrying
 * the news id and author name. Toolbar icons are recolored each time the menu is prepared.
 */
package com.quadelor.main.news.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.models.News
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.otto.Subscribe

class NewsViewDetailsFragment : AbstractNewsDetailsFragment() {

    @Arg("model")
    @State("model")
    private var newsModel: News? = null

    /**
     * These are filled by injectViews in onCreateView and stay null before that.
     */
    @JvmField @BindView(R.id.collapsing_toolbar) var toolbarLayout: CollapsingToolbarLayout? = null
    @JvmField @BindView(R.id.appbar) var appBarLayout: AppBarLayout? = null
    @JvmField @BindView(R.id.toolbar_content) var toolbar: Toolbar? = null

    override fun getScreenName() = "Details"

    override fun getSection() = FAManager.Section.NEWS
    override fun getNewsModel() = newsModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = this.view.inflate(baseActivity!!)
        injectViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        // Needs collapsing_toolbar in the inflated layout; the !! throws if it is absent.
        toolbarLayout!!.title = getString(R.string.title_news)
        initCollapsingToolbarIconColorChange(toolbarLayout, appBarLayout, toolbar)
        // Requires the "model" argument; a null model throws here.
        build(getNewsModel()!!)

        // creates app bar menu
        activity?.supportInvalidateOptionsMenu()

        // An author that is missing or has no name is sent as an empty string rather than left
        // out.
        buildFAScreen().addParameter(FAManager.Param.NEWS_ID, getNewsModel()!!.id).addParameter(FAManager.Param.AUTHOR, getNewsModel()!!.author?.name ?: "").send()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Runs on every menu preparation, including the one triggered by the invalidate in
        // onViewCreated; the menu itself is not used.
        menu.run {
            UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        }
    }

    @Subscribe
    override fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        super.onShareDialogItemSelected(event)
    }
}
