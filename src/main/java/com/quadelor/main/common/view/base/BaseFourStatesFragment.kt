/*
 * A base fragment that wraps a subclass's content view in a FourStateLayout, which switches
 * between content, loading, empty and error views. onCreateView gets the root from BaseFragment
 * and inflates the three state layouts only while their fields are null. It then hands all four
 * views to the layout. The visible state's ordinal is saved to the instance bundle and restored
 * when the fragment is recreated. Subclasses drive the state with the show methods and can set
 * titles. They can also enable a toolbar, which pushes the state layout down by the action bar
 * height.
 */
package com.quadelor.main.common.view.base

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quadelor.main.R
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.injector.InjectLayout

@InjectLayout(R.layout.four_states_base)
abstract class BaseFourStatesFragment : BaseFragment(), FourStateLayout.OnRetryClickListener {
    companion object {
        /**
         * This is the bundle key under which the current state's ordinal is stored.
         */
        private val STATE_TAG = "current_state"
    }

    protected var rootView: View? = null
    protected var mainView: FourStateLayout? = null
    protected var emptyLayout: View? = null
    protected var loadingLayout: View? = null
    protected var errorLayout: View? = null
    protected var retryButton: Button? = null
        private set
    protected var emptyTitle: TextView? = null
    protected var errorTitle: TextView? = null
    protected var toolbar: Toolbar? = null

    /**
     * A single params object is shared: enableToolbar changes its top margin and reassigns it to
     * mainView.
     */
    private val layoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This hook runs before anything is inflated, and the default does nothing.
        inflateCustom(inflater)
        // Views are created only while their fields are null, so a second onCreateView reuses the
        // views built earlier.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }

        if (null == mainView) {
            mainView = if (null != rootView) rootView!!.findViewById(R.id.four_state) else null
        }

        if (null == emptyLayout) {
            // Each state layout is inflated without a parent and is attached later by
            // initFourStates.
            emptyLayout = inflater?.inflate(R.layout.layout_empty, null)
        }

        if (null == errorLayout) {
            errorLayout = inflater?.inflate(R.layout.layout_error, null)
        }

        if (null == loadingLayout) {
            loadingLayout = inflater?.inflate(R.layout.layout_loading, null)
        }

        // The retry button and the titles are looked up again on every call, even when the layouts
        // are cached.
        retryButton = if (null != errorLayout) errorLayout!!.findViewById(R.id.btn_try_again) else null

        emptyTitle = if (null != emptyLayout) emptyLayout!!.findViewById(R.id.empty_title) else null

        errorTitle = if (null != errorLayout) errorLayout!!.findViewById(R.id.error_title) else null
        toolbar = if (null != rootView) rootView!!.findViewById(R.id.toolbar) else null


        if (null != savedInstanceState) {
            // The saved ordinal indexes State.values(), so an ordinal of 2 selects the third
            // declared state. If the key is missing, getInt returns 0, which is the first state.
            mainView?.initDefaultState((FourStateLayout.State.values()[savedInstanceState.getInt(STATE_TAG)]))
        }

        // This resets any top margin left by an earlier enableToolbar(true).
        layoutParams.setMargins(0, 0, 0, 0)
        mainView?.layoutParams = layoutParams

        // The !! operators throw if any state layout is null.
        mainView?.initFourStates(getContentView(inflater), loadingLayout!!, emptyLayout!!, errorLayout!!)


        return rootView
    }

    protected fun getContentView(inflater: LayoutInflater): View {
        // fragmentInjector supplies the layout id for this instance, and the layout is inflated
        // without being attached.
        return inflater.inflate(fragmentInjector.injectContent(this), null, false)
    }

    protected open fun inflateCustom(inflater: LayoutInflater) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on the retry button goes to the OnRetryClickListener callback.
        if (retryButton != null) {
            retryButton!!.setOnClickListener { onRetryClick() }
        }
    }

    protected fun showLoading() {
        mainView?.showLoading()
    }

    protected fun showEmpty() {
        mainView?.showEmpty()
    }

    protected fun showError(message: String) {
        // The text is set before the switch, so the error view appears with the new message.
        if (null != errorTitle) {
            errorTitle!!.text = message
        }
        mainView?.showError()
    }

    protected fun hideErrorButton() {
        retryButton?.visibility = View.GONE
    }

    protected fun showEmpty(message: CharSequence) {
        if (null != emptyTitle) {
            emptyTitle!!.text = message
        }
        showEmpty()
    }

    protected fun showContent() {
        mainView?.showContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while currentState is null.
        mainView?.currentState?.let {
            outState.putInt(STATE_TAG, it.ordinal)
        }
    }

    val state: FourStateLayout.State
        get() = mainView!!.currentState

    private val actionBarHeight: Int
        get() {
            val tv = TypedValue()
            // This resolves the theme's actionBarSize and converts it to pixels with the current
            // display metrics. It returns 0 when there is no activity or the attribute does not
            // resolve.
            if (activity != null && activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
                return TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            return 0
        }

    fun enableToolbar(enable: Boolean, menu: Boolean) {
        // The menu flag is passed only to initToolbar.
        if (enable) {
            initToolbar(toolbar, menu)
            toolbar?.visibility = View.VISIBLE
            // For example, 56dp on a density 3.0 screen gives a top margin of 168px, which keeps
            // the content below the toolbar.
            layoutParams.setMargins(0, actionBarHeight, 0, 0)
            mainView?.setLayoutParams(layoutParams)
        } else {
            // Zeroing the margin lets the state layout fill the space the hidden toolbar used.
            layoutParams.setMargins(0, 0, 0, 0)
            mainView?.setLayoutParams(layoutParams)
            toolbar?.visibility = View.GONE
        }
    }

}
