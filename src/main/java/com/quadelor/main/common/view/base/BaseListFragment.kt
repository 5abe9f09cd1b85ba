/*
 * Base for list screens: puts a WowRecyclerView and a pull-to-refresh layout into the view built
 * by BaseFourStatesFragment, and acts as both the list's pager and the refresh listener. The list
 * is found in onCreateView and configured in onViewCreated. Subclasses may assign an adapter at
 * any time and switch load-more on or off through shouldLoad.
 */
package com.quadelor.main.common.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quadelor.main.R
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.WowRecyclerView

@InjectContent(R.layout.fragment_base_list)
abstract class BaseListFragment : BaseFourStatesFragment(), WowRecyclerView.Pager, SwipeRefreshLayout.OnRefreshListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        if (view != null) {
            // Attaches an adapter that was assigned before the view existed; the adapter setter
            // handles any assignment made afterwards.
            list = view.findViewById(R.id.list)
            list?.adapter = adapter
        }
        return view
    }

    protected var refreshLayout: SwipeRefreshLayout? = null

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        initList()
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.green_primary),
            resources.getColor(R.color.green_secondary),
            resources.getColor(R.color.green_primary),
            resources.getColor(R.color.green_secondary)
        )

        refreshLayout?.setOnRefreshListener(this)
    }

    protected var list: WowRecyclerView? = null

    /**
     * Null assignments are ignored, so the previous adapter stays. Stable ids are only switched on
     * while no RecyclerView observes the adapter, because RecyclerView.Adapter throws
     * IllegalStateException if they change while observers are registered.
     */
    protected var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
        set(value) {
            if (value != null) {
                field = value
                if (!value.hasObservers()) {
                    value.setHasStableIds(true)
                }
                list?.setAdapter(field)
            }
        }


    protected open fun initList() {
        list?.layoutManager = LinearLayoutManager(baseActivity)
        list?.setPager(this)
        list?.setProgressView(R.layout.load_more_layout)
        list?.setThreshold(1)
    }


    /**
     * Starts false, so the pager's shouldLoad reports no further pages until
     * setLoadMoreEnable(true) is called.
     */
    protected var shouldLoad: Boolean = false

    protected fun setLoadMoreEnable(enable: Boolean) {
        shouldLoad = enable
        // Disabling also hides any load-more progress still showing.
        if (!enable) {
            hideLoadMore()
        }
    }

    protected fun hideLoadMore() {
        list?.setRefreshing(false)
    }

    protected fun showLoadMore() {
        list?.setRefreshing(true)
    }

    protected fun onRefreshComplete() {
        refreshLayout?.isRefreshing = false
    }

    protected fun onRefreshStart() {
        refreshLayout?.isRefreshing = true
    }

    override fun shouldLoad(): Boolean {
        return shouldLoad
    }

}
