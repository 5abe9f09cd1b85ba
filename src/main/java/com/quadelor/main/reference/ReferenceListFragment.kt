/*
 * Shows the reference models that belong to one ReferenceItem, fetched with a ReferenceRequest
 * through executeAsync, and opens ReferenceDetailsActivity for a tapped row. onCreate reads the
 * item from the arguments, builds the request form once and sends an FAManager screen event.
 * onViewCreated starts the request only when referenceData is empty. Otherwise, for example after
 * restoreCache has filled it, it just redraws. The callbacks onPreExecute, onTaskFinish and
 * onTaskFinishWithError move the screen between the loading, content, empty and error states.
 * Results replace referenceData in place before the adapter is created or notified.
 */
package com.quadelor.main.reference

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.reference.adapter.ReferenceAdapter
import com.quadelor.main.reference.api.ReferenceRequest
import com.quadelor.main.reference.api.ReferenceResponse
import com.quadelor.main.reference.model.ReferenceItem
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.reference.model.ReferenceRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

@InjectContent(R.layout.layout_wow_recycler_view)
class ReferenceListFragment : BaseFourStatesFragment(), LoaderTaskCallback,
        WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * setToolbarTitle falls back to the item's name only when this is null or empty.
     */
    @State("toolbar_title")
    private var title: String? = null;

    private var referenceItem: ReferenceItem? = null;

    private var referenceData: ArrayList<ReferenceModel> = ArrayList();

    private var list: WowRecyclerView? = null;

    private var adapter: ReferenceAdapter? = null;

    private var requestForm: ReferenceRequestForm? = null;

    override fun getSection(): FAManager.Section = FAManager.Section.REFERENCE;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            if (referenceItem == null) {
                // The item must be in the arguments: a missing value makes this cast throw, and
                // the later referenceItem!! calls also need it.
                referenceItem = arguments!!.getParcelable<Parcelable>(PARAM_ITEM) as ReferenceItem;
            }
        }

        if (requestForm == null) {
            // The form is built from the item's runtime class and itemId, and only once.
            // runTaskBody relies on it being non-null.
            requestForm = ReferenceRequestForm(referenceItem!!::class.java, referenceItem!!.itemId);
        }

        setHasOptionsMenu(true);

        buildFAScreen()
                .addParameter(FAManager.Param.CATEGORY_ID, referenceItem!!.itemId)
                .addParameter(FAManager.Param.CATEGORY_NAME, referenceItem!!.itemName)
                .send();
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val view = super.onCreateView(inflater, root, savedState)
        view?.let {
            list = view.findViewById(R.id.list);
        }
        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false);

        setToolbarTitle();

        list?.setBackgroundColor(themeColor(R.attr.underCardBackgroundColor));

        // An empty list means nothing has been fetched or restored yet, so the request is started.
        // Otherwise the existing rows are shown without a new request.
        if (referenceData.isEmpty()) {
            executeAsync(this);
        } else {
            updateUI();
        }
    }

    private fun setToolbarTitle() {
        // Order of choice: the title kept through @State first, then the item's name.
        if (title.isNullOrEmpty()) {
            referenceItem?.let {
                title = referenceItem!!.itemName;
            }
        }

        activity!!.title = title;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the host activity, and the event still goes on to super.
        if (item.itemId == android.R.id.home) {
            if (isAdded) {
                activity!!.finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu);
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor);
    }

    override fun onRetryClick() {
        executeAsync(this);
    }

    override fun onPreExecute() {
        showLoading();
    }

    override fun runTaskBody(): BaseApiResponse {
        return ReferenceRequest(requestForm!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The task can finish after the fragment is detached, so UI work is skipped then.
        if (!isAdded) { return; }

        val referenceResponse = response as ReferenceResponse;
        // A null result leaves referenceData and the adapter untouched.
        referenceResponse.result?.let {
            referenceData.replace(referenceResponse.result!!);
            updateUI();
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) { return; }

        // With no rows yet, EMPTY_DATA_ERROR shows the empty state and any other code shows the
        // error state, from which onRetryClick reruns the request. With rows already present, the
        // list stays visible and only an alert reports the error.
        if (referenceData.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty();
            } else {
                showError(getErrorMessage(errorCode));
            }
        } else {
            showAlert(getErrorMessage(errorCode));
            showContent();
        }
    }

    private fun updateUI() {
        // The first call creates the adapter and wires it, a layout manager and the click listener
        // to list. Later calls only notify. Both paths need list to be set by onCreateView.
        if (adapter == null) {
            adapter = ReferenceAdapter(referenceData, activity!!);
            adapter?.setHasStableIds(true);
            list!!.layoutManager = LinearLayoutManager(activity);
            list!!.adapter = adapter;
            WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this);
        } else {
            adapter!!.notifyDataSetChanged();
        }

        showContent();
    }

    @SaveCache
    fun saveCache() {
        // Stores the current rows under cacheKey so that restoreCache can refill them.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, referenceData));
    }

    @RestoreCache
    override fun restoreCache() {
        // Restores only when the cache holds cacheKey. The contents are replaced in place,
        // deserialized to ArrayList<ReferenceModel> through DATA_TYPE.
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            if (referenceData == null)
                referenceData = ArrayList();
            referenceData.replace(
                CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE) as MutableCollection<ReferenceModel>
            );
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        val detailIntent = Intent(activity, ReferenceDetailsActivity::class.java);
        // The position indexes referenceData, the same list the adapter was built from.
        detailIntent.putExtra("model", referenceData[position]);
        startActivity(detailIntent);
    }

    override fun getScreenName(): String {
        return "List";
    }

    companion object {
        private const val PARAM_ITEM = "item";

        /**
         * The anonymous TypeToken subclass keeps the generic ArrayList<ReferenceModel> type, which
         * a plain class literal would erase, for the cache conversion in restoreCache.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<ReferenceModel>>() {}.type;

        fun getInstance(referenceItem: AbstractModel): ReferenceListFragment {
            val fragment = ReferenceListFragment();
            val bundle = Bundle();
            // The model passed in must implement Parcelable, or this cast throws. onCreate later
            // casts it to ReferenceItem.
            bundle.putParcelable(PARAM_ITEM, referenceItem as Parcelable);
            fragment.arguments = bundle;
            return fragment;
        }
    }

}
