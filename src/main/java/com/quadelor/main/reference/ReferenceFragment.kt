/*
 * Shows a list of reference categories or areas, chosen by the "type" argument, and opens
 * ReferenceActivity for the tapped entry. getInstance stores the type in the arguments. onCreate
 * injects the data controllers, reads the type and fills data from the matching controller query.
 * onViewCreated then attaches the adapter and shows the content. The inner adapter and the click
 * handler both read the fragment's data list, so a row position is also an index into data.
 */
package com.quadelor.main.reference

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.base.AbstractModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.reference.model.ReferenceItem
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.databases.dao.ReferenceDataController
import com.quadelor.main.widget.WowRecyclerView

import javax.inject.Inject

@InjectContent(R.layout.layout_recycler_view)
class ReferenceFragment : BaseFourStatesFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Picks which categoryDataController query loadData uses to fill the list.
     */
    enum class ContentType {
        CATEGORIES,
        AREAS
    };

    /**
     * Holds the rows in display order. onBindViewHolder and onItemClicked both index it by adapter
     * position.
     */
    @State("data")
    private val data = ArrayList<AbstractModel>();

    @State("type")
    private var contentType: ContentType? = null;

    @Inject
    lateinit var mReferenceDataController : ReferenceDataController;

    @Inject
    lateinit var categoryDataController: CategoryDataController;

    private var list: RecyclerView? = null;

    private var adapter: ReferenceRootAdapter? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadData, because loadData reads the lateinit categoryDataController and
        // would throw UninitializedPropertyAccessException if it were not yet injected.
        injector.inject(this);

        if (arguments != null) {
            // Loading happens only while contentType is still null. loadData appends with addAll,
            // so a second call on the same instance would add every row twice.
            if (arguments!!.containsKey("type") && contentType == null) {
                contentType = arguments!!["type"] as ContentType?;
                loadData();
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val view = super.onCreateView(inflater, root, savedState)
        view?.let {
            // fillUI dereferences list with !!, so it depends on this lookup having found the
            // R.id.list view.
            list = view.findViewById(R.id.list);
        }
        return view;
    }

    /**
     * Appends to data and never clears it. A null contentType falls to the else branch and leaves
     * data unchanged.
     */
    private fun loadData() {
        when(contentType) {
            ContentType.CATEGORIES -> data.addAll(categoryDataController.findAllReferenceCategories());
            ContentType.AREAS -> data.addAll(categoryDataController.findAllReferenceArea());
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillUI();
        showContent();
    }

    private fun fillUI() {
        // Makes the adapter once, on the first call while adapter is still null, and attaches it,
        // a layout manager and the click listener to each new list.
        if (adapter == null) {
            adapter = ReferenceRootAdapter();
            // Stable ids work together with getItemId below, which makes each row's id equal to
            // its position.
            adapter!!.setHasStableIds(true);
        }
        list!!.layoutManager = LinearLayoutManager(activity);
        list!!.adapter = adapter;
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this);
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The position taken from the click support indexes data directly, matching the binding
        // order in onBindViewHolder.
        val detailIntent = Intent(activity, ReferenceActivity::class.java);
        detailIntent.putExtra("reference_item", data[position]);
        startActivity(detailIntent);
    }

    inner class ReferenceRootAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_reference_category, parent, false);
            return ViewHolder(view);
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ViewHolder;
            // Every entry in data is cast to ReferenceItem here. Any other AbstractModel in the
            // list would throw ClassCastException.
            holder.BindView(data[position] as ReferenceItem);
        }

        override fun getItemCount(): Int {
            return this@ReferenceFragment.data.size;
        }

        /**
         * The id is simply the position: the row at position 3 has id 3.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong();
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

            @BindView(R.id.text)
            @JvmField
            var text: TextView? = null;

            init {
                ButterKnife.bind(this, itemView);
            }

            /**
             * Sets the text only when model is non-null and isNotNullOrEmpty accepts its itemName.
             * Otherwise the TextView keeps whatever text it already had.
             */
            fun BindView(model: ReferenceItem?) {
                model?.let {
                    if (isNotNullOrEmpty(model.itemName)) {
                        text!!.text = model.itemName;
                    }
                }
            }
        }
    }

    companion object {
        fun getInstance(type: ContentType): ReferenceFragment {
            val fragment = ReferenceFragment();
            val bundle = Bundle();
            // Kotlin enum constants are Serializable, so the type can travel in the Bundle and is
            // read back by the cast in onCreate.
            bundle.putSerializable("type", type);
            fragment.arguments = bundle;
            return fragment;
        }
    }

    /**
     * The data comes from synchronous controller queries in onCreate, not from an async task, so
     * this fragment has nothing to rerun.
     */
    override fun onRetryClick() {
        // do nothing
    }
}
