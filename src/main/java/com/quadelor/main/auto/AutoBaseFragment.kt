/*
 * Loads a paged list of cars over the network and drives the list screen's loading, empty, error
 * and pull-to-refresh states, leaving item clicks and drawing to subclasses through
 * onListItemClick and updateUI. Each load first sets currentAction, then executeAsync(this) runs
 * onPreExecute, which picks the page, then runTaskBody, which sends requestForm with that page,
 * then onTaskFinish or onTaskFinishWithError, which read currentAction again to decide whether to
 * replace items, append them or only stop an indicator. page and maxPages together decide whether
 * load-more stays enabled. autoList is written to and read back from CisCache under cacheKey.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.auto.adapter.AutoAdapter
import com.quadelor.main.auto.api.AutoRequest
import com.quadelor.main.auto.api.AutoResponse
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.auto.model.AutoRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

abstract class AutoBaseFragment : BaseFABListFragment(), LoaderTaskCallback, WowRecyclerView.ItemClickSupport.OnItemClickListener {

  override fun getSection(): FAManager.Section = FAManager.Section.AUTO

  /**
   * Set only when the host activity implements AutoFragmentInteraction; it stays null otherwise,
   * so callers must allow for null.
   */
  protected var listener: AutoFragmentInteraction? = null

  interface AutoFragmentInteraction {
    fun onAutoActionButtonClick()
  }

  @State("request_form")
  protected var requestForm = AutoRequestForm()
  /**
   * Page last requested, counted from 1; onPreExecute moves it before each request, and a failed
   * load-more steps it back.
   */
  @State("page")
  protected var page: Int = 0
  @State("max_pages")
  protected var maxPages: Int = 0
  protected val autoList = ArrayList<AutoEntity>()

  // 0 - initial load, 1 - next page, 2 - pull to refresh
  @State("current_action")
  protected var currentAction: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    sendFAScreen()
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    if (activity is AutoFragmentInteraction) {
      listener = activity
    }
  }

  override fun onViewCreated(view: View, savedState: Bundle?) {
    super.onViewCreated(view, savedState)

    enableToolbar(true, true)
    // Items already present, for example put back by restoreCache, are shown without a request;
    // load-more is offered only while page is below maxPages.
    if (autoList.isNotEmpty()) {
      setLoadMoreEnable(page < maxPages)
      updateUI()
    } else {
      currentAction = ACTION_LOAD_NEW
      executeAsync(this)
    }
    // The base class must have created list by now; a null list throws here.
    WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    val ico = ContextCompat.getDrawable(activity!!, R.drawable.ic_add)
    setButtonIcon(ico!!)
    setEnableActionButton(true)

    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))
  }

  override fun onPreExecute() {
    // New and refresh loads restart from page 1; only a new load shows the full-screen loading
    // view.
    if (currentAction == ACTION_LOAD_NEW) {
      page = 1
      showLoading()
    } else if (currentAction == ACTION_LOAD_REFRESH) {
      page = 1
    } else {
      // Load-more advances the page first, e.g. page 2 becomes 3, so runTaskBody asks for the next
      // page.
      page++
    }
  }

  override fun runTaskBody(): BaseApiResponse {
    // The page is written into the shared requestForm, so the form carries the page of the latest
    // request.
    requestForm.setPage(page)
    val request = AutoRequest(requestForm)
    return request.executeRequest()
  }

  override fun onTaskFinish(response: BaseApiResponse) {
    // The task can end after the fragment is detached; in that case the views are left untouched.
    if (!isAdded) return
    (response as? AutoResponse)?.result?.let {
      if (!it.data.isEmpty()) {
        // pagesLimit becomes the upper bound for paging; with page 3 and pagesLimit 3, the check
        // below disables load-more.
        maxPages = response.result!!.pagesLimit
        if (currentAction == ACTION_LOAD_NEW) {
          (adapter as AutoAdapter).replaceItems(it.data)
          list!!.scrollToPosition(0)
        } else if (currentAction == ACTION_LOAD_MORE) {
          (adapter as AutoAdapter).addItems(it.data.toMutableList())
          hideLoadMore()
        } else if (currentAction == ACTION_LOAD_REFRESH) {
          (adapter as AutoAdapter).replaceItems(it.data)
          list!!.scrollToPosition(0)
          onRefreshComplete()
        }
        activity?.invalidateOptionsMenu()
        setLoadMoreEnable(page < maxPages)
        updateUI()
      } else {
        // An empty page ends paging for load-more; whether the empty view or the content then
        // shows depends on autoList, not on the response.
        if (currentAction == ACTION_LOAD_MORE) {
          hideLoadMore()
          setLoadMoreEnable(false)
        } else if (currentAction == ACTION_LOAD_REFRESH) {
          onRefreshComplete()
        }
        if (autoList.isEmpty()) {
          showEmpty()
        } else {
          showContent()
        }
      }
    }
  }

  override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
    if (!isAdded) return

    // Undoes the page++ from onPreExecute so a later load-more asks for the same page again, e.g.
    // 3 falls back to 2; paging is also switched off.
    if (currentAction == ACTION_LOAD_MORE) {
      page--
      setLoadMoreEnable(false)
    } else if (currentAction == ACTION_LOAD_REFRESH) {
      onRefreshComplete()
    }

    // With nothing loaded yet, the whole screen shows the empty or error state; with items loaded
    // they stay visible and the error appears only as an alert.
    if (autoList.isEmpty()) {
      if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
        showEmpty()
      } else {
        showError(getErrorMessage(errorCode))
      }
    } else {
      showAlert(getErrorMessage(errorCode))
      showContent()
    }
  }

  protected abstract fun onListItemClick(position: Int)

  protected abstract fun updateUI()

  override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
    onListItemClick(position)
  }

  /**
   * Every entry point sets currentAction before executeAsync, because onPreExecute and both finish
   * callbacks branch on it.
   */
  override fun onRefresh() {
    currentAction = ACTION_LOAD_REFRESH
    executeAsync(this)
  }

  override fun onRetryClick() {
    currentAction = ACTION_LOAD_NEW
    executeAsync(this)
  }

  override fun loadNextPage() {
    currentAction = ACTION_LOAD_MORE
    executeAsync(this)
  }

  @SaveCache
  fun saveCache() {
    // Only the cars are kept; the banner rows in the list are not cars.
    CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, autoList.filterIsInstance<AutoEntity>()))
  }

  @RestoreCache
  override fun restoreCache() {
    if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
      val wrapper = CisCache.getInstance().get(cacheKey)
      // The cached list replaces the contents of autoList; a null wrapper or a failed conversion
      // throws through the !! calls.
      autoList.replace(wrapper!!.to<ArrayList<AutoEntity>>(DATA_TYPE)!!)
    }
  }

  override fun getScreenName(): String {
    return "List"
  }

  companion object {
    /**
     * The Gson TypeToken keeps the generic element type that erasure would drop, so cached data is
     * read back as a list of AutoEntity.
     */
    private val DATA_TYPE: Type = object : TypeToken<ArrayList<AutoEntity>>(){}.type
  }
}
