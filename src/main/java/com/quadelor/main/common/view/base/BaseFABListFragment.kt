/*
 * A base fragment for list screens with pull-to-refresh, paging and a floating action button,
 * built on the four-state fragment. The parent builds the root view, and onCreateView finds the
 * list and coordinator in it. onViewCreated then sets up the list, the refresh spinner colours and
 * the button listener. shouldLoad answers the list's Pager callback with the flag that
 * setLoadMoreEnable sets. Subclasses toggle the two progress indicators and implement
 * onActionClick for button taps.
 */
package com.quadelor.main.common.view.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadelor.main.R
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.WowRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

@InjectContent(R.layout.fragment_base_fab_list)
abstract class BaseFABListFragment : BaseFourStatesFragment(),
    WowRecyclerView.Pager,
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {
    protected var list: WowRecyclerView? = null
    protected var refreshLayout: SwipeRefreshLayout? = null
    protected var actionButton: FloatingActionButton? = null
    protected var container: CoordinatorLayout? = null

    // A null adapter is ignored and the current one is kept
    protected var adapter: RecyclerView.Adapter<*>? = null
        set(value) {
            value?.let {
                field = it
                // Stable ids are turned on before the adapter is attached, because RecyclerView
                // rejects that change once an adapter has observers.
                it.setHasStableIds(true)
                // If the view does not exist yet, the adapter is only stored here, and
                // onCreateView attaches it later.
                list?.adapter = it
            }
        }

    /**
     * This flag stays false until a subclass calls setLoadMoreEnable(true).
     */
    protected var shouldLoad: Boolean = false



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent creates the four-state layout and passes this class's content layout into it,
        // so list and coordinator_layout are looked up in the returned root.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        rootView?.let {
            list = it.findViewById(R.id.list)
            // This attaches an adapter that was assigned before the view existed; if none was
            // assigned, it sets null.
            list?.adapter = adapter
            this.container = it.findViewById(R.id.coordinator_layout)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // This runs after super so that list, found in onCreateView, is already set when it is
        // configured.
        initList()
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        // The spinner cycles through four colours, alternating primary and secondary.
        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.green_primary), resources.getColor(R.color.green_secondary),
            resources.getColor(R.color.green_primary), resources.getColor(R.color.green_secondary)
        )

        refreshLayout?.setOnRefreshListener(this)
        actionButton = view.findViewById(R.id.add_button)
        actionButton?.setOnClickListener(this)
    }

    protected open fun initList() {
        list?.let {
            it.layoutManager = LinearLayoutManager(baseActivity)
            it.setPager(this)
            it.setHasFixedSize(true)
            it.setProgressView(R.layout.load_more_layout)
            it.setThreshold(1)
        }
    }

    protected fun setLoadMoreEnable(enable: Boolean) {
        shouldLoad = enable
        // Disabling also hides any visible load-more progress, while enabling does not show it.
        if (!enable) hideLoadMore()
    }

    protected fun hideLoadMore() {
        // This acts on the list's own indicator, which is separate from the SwipeRefreshLayout
        // spinner driven by onRefreshStart and onRefreshComplete.
        list?.setRefreshing(false)
    }

    protected fun showLoadMore() {
        list?.setRefreshing(true)
    }

    protected fun onRefreshComplete() {
        refreshLayout?.let {
            it.isRefreshing = false
        }
    }

    protected fun onRefreshStart() {
        refreshLayout?.let {
            it.isRefreshing = true
        }
    }

    override fun shouldLoad(): Boolean {
        return shouldLoad
    }

    /**
     * This listener is registered on the action button in onViewCreated and passes taps on to the
     * subclass.
     */
    override fun onClick(v: View) {
        onActionClick(v)
    }

    protected fun setButtonIcon(imageDrawable: Drawable) {
        actionButton?.let {
            it.setImageDrawable(imageDrawable)
        }
    }

    protected fun setEnableActionButton(enable: Boolean) {
        if (!enable) {
            // Removal only goes one way: calling with true does not add the button back, and
            // actionButton still refers to the removed view.
            container?.removeView(actionButton)
        }
    }

    protected abstract fun onActionClick(view: View)
}
