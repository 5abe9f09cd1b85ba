/*
 * Base fragment that reads layout, arguments, saved state and cache through a FragmentInjector,
 * binds views with ButterKnife, and registers with the event bus for as long as its view exists.
 * Creation order matters: onCreate loads metadata and restores fields, then onCreateView inflates
 * the injected layout and binds it. Navigation, dialogs, keyboard, action mode and activity starts
 * are handed to the host activity, and do nothing when the host is not a CISBaseActivity. Helpers
 * also recolor collapsing toolbars as they scroll and build analytics events from the screen name
 * and section.
 */
package com.quadelor.main.common.view.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.injector.FragmentInjector
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.FragmentHelper
import com.quadelor.main.framework.utils.UIController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import java.util.Calendar
import java.util.Date

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * The default is the class's simple name, or "noname" for an anonymous subclass, whose
     * simpleName is null.
     */
    protected @State("cache_key") open val cacheKey: String = this::class.simpleName ?: "noname"

    open fun getScreenName(): String? = ""

    /**
     * These four are read from injector once, when the fragment is constructed.
     */
    final override val userSettings = injector.userSettings
    final override val appSettings = injector.appSettings
    final override val authSettings = injector.authSettings
    final override val faManager = injector.analyticsManager

    protected val fragmentInjector = FragmentInjector()

    /**
     * Lazy, so the host activity is read on first use rather than at construction, when no
     * activity is attached yet; onDestroy creates it if nothing used it before.
     */
    private val fragHelper: FragmentHelper by lazy {
        FragmentHelper(baseActivity as androidx.appcompat.app.AppCompatActivity?)
    }

    /**
     * Clear this through markNoDefaultViewsInjection before onCreateView runs; the subclass must
     * then call injectViews itself or no ButterKnife binding happens.
     */
    private var isInjectDefaultViews = true

    private var offset: Int = 0
    private var unbinder: Unbinder? = null

    /**
     * Both getters build a fresh value on each access, so two reads can differ.
     */
    protected val todayDateTime: Date
        get() = Calendar.getInstance().time

    protected val todayDate: Date
        get() = Date()


    /**
     * Null when detached or when the host is another activity type, which makes the delegating
     * helpers below no-ops.
     */
    val baseActivity: CISBaseActivity?
        get() = if (activity is CISBaseActivity) activity as CISBaseActivity? else null

    /**
     * Saved state takes precedence over arguments, so arguments are not re-injected after
     * recreation; restoreCache runs after the bundle values are injected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentInjector.loadFragmentMetaData(this)
        if (savedInstanceState != null) {
            fragmentInjector.injectSavedState(this, savedInstanceState)
            fragmentInjector.restoreCache(this)
        } else if (arguments != null) {
            fragmentInjector.injectArgs(this, arguments!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentInjector.saveState(this, outState)
        fragmentInjector.saveCache(this)
    }

    protected fun markNoDefaultViewsInjection() {
        isInjectDefaultViews = false
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)


        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        val view = inflater.inflate(fragmentInjector.injectLayout(this), null)
                ?: throw IllegalArgumentException("Layout view is null")

        if (isInjectDefaultViews) {
            injectViews(view)
        }
        return view
    }

    protected fun initToolbar(toolbar: Toolbar?, menu: Boolean) {
        baseActivity?.initToolbar(toolbar, menu)
    }

    protected fun initToolbar(toolbar: Toolbar?) {
        baseActivity?.initToolbar(toolbar)
    }

    /**
     * Registration is paired with the unregister in onDestroyView, so subscribers only receive
     * events while a view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BusProvider.register(this)
    }

    fun injectViews(root: View) {
        unbinder = ButterKnife.bind(this, root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        BusProvider.unregister(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        fragHelper.release()
    }

    protected fun replaceFragment(layoutId: Int, fragment: Fragment) {
        fragHelper.replaceFragment(layoutId, fragment)
    }

    fun showDialog(dialog: DialogFragment) {
        fragHelper.showFragmentDialog(dialog)
    }

    fun hideKeyboard() {
        baseActivity?.hideKeyboard()
    }

    /**
     * Returns null when there is no CISBaseActivity host.
     */
    protected fun startActionMode(callback: androidx.appcompat.view.ActionMode.Callback): androidx.appcompat.view.ActionMode? {
        return if (baseActivity != null) baseActivity!!.startSupportActionMode(callback) else null
    }

    protected fun hideView(view: View?) {
        view?.isGone = true
    }

    protected fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    protected fun invisible(view: View?) {
        view?.isInvisible = true
    }

    @Deprecated("Use extension function View.isVisible")
    protected fun switchViewState(view: View?, state: Boolean) {
        UIController.switchViewState(view, state)
    }

    /**
     * Performs the same cache write as onSaveInstanceState, for saving at other moments.
     */
    protected fun injectCache() {
        fragmentInjector.saveCache(this)
    }

    protected open fun restoreCache() {
        fragmentInjector.restoreCache(this)
    }

    /**
     * Routed through the host activity, so nothing starts without a CISBaseActivity host.
     */
    override fun startActivity(intent: Intent) {
        baseActivity?.startActivity(intent)
    }

    /**
     * Because the activity starts it, the result arrives in the activity's onActivityResult, not
     * this fragment's.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        baseActivity?.startActivityForResult(intent, requestCode)
    }

    /**
     * verticalOffset is 0 when fully expanded and grows negative while collapsing. With height 600
     * and minimum height 112, the threshold is 224, so the collapsed colors apply once the offset
     * drops below -376. The listener is never removed.
     */
    protected fun initCollapsingToolbarIconColorChange(collapsingToolbarLayout: CollapsingToolbarLayout?, appBar: AppBarLayout?, toolbar: Toolbar?) {
        initToolbar(toolbar)
        collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)
        collapsingToolbarLayout?.setCollapsedTitleTextColor(themeColor(R.attr.toolbarExpandedTextColor))

        appBar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                // Treated as collapsed once less than twice the minimum height remains visible
                if (collapsingToolbarLayout != null &&
                        collapsingToolbarLayout!!.height + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout!!)) {
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarTextColor)
                    collapsingToolbarLayout?.setExpandedTitleColor(themeColor(R.attr.toolbarTextColor))
                    collapsingToolbarLayout?.setCollapsedTitleTextColor(themeColor(R.attr.toolbarTextColor))
                } else {
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarExpandedTextColor)
                    collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)
                    collapsingToolbarLayout?.setCollapsedTitleTextColor(Color.TRANSPARENT)
                }
            }
        })
    }

    /**
     * The title is captured once here; it is blanked while expanded and put back once collapsed.
     * An empty or null title is left untouched.
     */
    protected fun initCollapsingToolbarIconColorChangeWithoutTitle(collapsingToolbarLayout: CollapsingToolbarLayout?, appBar: AppBarLayout?, toolbar: Toolbar?) {
        initToolbar(toolbar)
        val title = if (collapsingToolbarLayout != null) collapsingToolbarLayout.title else null
        collapsingToolbarLayout?.setExpandedTitleColor(themeColor(R.attr.toolbarExpandedTextColor))
        collapsingToolbarLayout?.setCollapsedTitleTextColor(themeColor(R.attr.toolbarExpandedTextColor))
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarExpandedTextColor)
        appBar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            // The initial colors above last only until the first offset callback, which switches
            // the expanded state to transparent titles.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                if (collapsingToolbarLayout != null &&
                        collapsingToolbarLayout.height + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {
                    if (title.isNotNullOrEmpty()) {
                        collapsingToolbarLayout?.title = title
                    }
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarTextColor)
                    collapsingToolbarLayout.setExpandedTitleColor(themeColor(R.attr.toolbarTextColor))
                    collapsingToolbarLayout.setCollapsedTitleTextColor(themeColor(R.attr.toolbarTextColor))
                } else {
                    if (title.isNotNullOrEmpty() && collapsingToolbarLayout != null)
                        collapsingToolbarLayout.title = ""
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarExpandedTextColor)
                    collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)
                    collapsingToolbarLayout?.setCollapsedTitleTextColor(Color.TRANSPARENT)
                }
            }
        })
    }

    /**
     * Needs an attached context and a subclass getSection that returns non-null; otherwise the !!
     * throws.
     */
    fun faSender(event: FAManager.Event): FAManager.Builder {
        return faManager.Builder(context()!!, event, getSection()!!)
    }

    open fun getSection(): FAManager.Section? {
        return null
    }

    /**
     * An empty name is still sent as the SCREEN_NAME parameter; a null one throws.
     */
    fun buildFAScreen() =
            getScreenName()?.let { faSender(FAManager.Event.SCREEN_VIEW).addParameter(FAManager.Param.SCREEN_NAME, it) }
                    ?: throw IllegalStateException("Screen name is null")

    fun sendFAScreen() {
        buildFAScreen().send()
    }

    /**
     * Null once the fragment is detached.
     */
    override fun context() = context

    /**
     * Returns null when view is null or the id is absent. The generic cast is unchecked because of
     * erasure, so a wrong type only fails where the result is used.
     */
    fun <T : View> findById(view: View?, id: Int): T? {
        val v = view?.findViewById<View>(id)
        return v as? T
    }


}
