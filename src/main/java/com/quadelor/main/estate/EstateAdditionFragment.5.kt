package com.quadelor.main.estate

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * Form for adding an estate advert. Each selector opens a list dialog, and the chosen estate type
 * and operation together decide which fields are shown.
 */
@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    private var mEstate: SelectableTextView? = null
    private var mOperation: SelectableTextView? = null

    private var mPriceFrom: MaterialEditText? = null
    private var mPriceTo: MaterialEditText? = null
    private var mPrice: MaterialEditText? = null
    private var mPhotoList: RecyclerView? = null
    private var mPhotoAdapter: BoardPhotoAdapter? = null

    private var mEstateSubtypeSelector: SelectableTextView? = null

    // Containers switched between price range input and single price input
    private var mRangePriceContainer: LinearLayout? = null
    private var mSinglePriceContainer: LinearLayout? = null

    private var mRequestForm: EstateAddAdvertRequestForm? = null
    private var addingFormModel: EstateAddingFormModel? = null

    private var mListener: EstateAdditionalFragmentInteraction? = null

    /**
     * Lets the host show photo selection, passing the title already resolved from a string
     * resource.
     */
    interface EstateAdditionalFragmentInteraction {

        fun onShowSelectionFragment(message: String)

    }

    /**
     * Shows a dialog listing the map's keys and writes the picked key into the view. With null
     * data no dialog is shown.
     */
    private fun initSelectableTextView(selectableTextView: SelectableTextView?, data: Map<String, String>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        // Case-insensitive order, so keys "b", "A", "c" are listed as "A", "b", "c".
        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView?.text = text.toString()
            })
        }
    }

    private fun initEstateSelector(selectableTextView: SelectableTextView?, data: Map<String, String>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView!!.text = text.toString()

                // The estate type id is looked up by the picked key. The operation may not be
                // chosen yet, and then a null operation id is passed on.
                val estateId = addingFormModel!!.estateTypes[text]
                val operationId = if (addingFormModel!!.operations[mOperation!!.text] != null) {
                    addingFormModel!!.operations[mOperation!!.text]!!.id
                } else {
                    null
                }

                setFieldsVisibility(estateId, operationId)
            })
        }
    }

    private fun initOperationsSelector(selectableTextView: SelectableTextView?, data: Map<String, EstateAddingFormModel.Operation>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView!!.text = text.toString()

                // Prices are cleared because the operation decides whether the range or the single
                // price container is visible. Without this, values typed into the now hidden
                // fields would remain.
                mPriceFrom!!.setText("")
                mPriceTo!!.setText("")
                mPrice!!.setText("")

                // The picked text must be a key of data, since the dialog lists only those keys.
                if (data[text.toString()]!!.isHasPriceRange) {
                    mRangePriceContainer!!.visibility = View.VISIBLE
                    mSinglePriceContainer!!.visibility = View.GONE
                } else {
                    mRangePriceContainer!!.visibility = View.GONE
                    mSinglePriceContainer!!.visibility = View.VISIBLE
                }

                val operationId = addingFormModel!!.operations[text]!!.id
                val estateId = addingFormModel!!.estateTypes[mEstate!!.text]

                setFieldsVisibility(estateId, operationId)
            })
        }
    }

    private fun initEstateSubtypeSelector() {
        // Returns without a dialog while no estate type is chosen.
        val estateId = addingFormModel!!.estateTypes[mEstate!!.text] ?: return
        // data show depends on estate selector
        val selector = when {
            // Only apartment and house have subtype lists; any other estate type shows no dialog.
            estateId.equals(ID_APARTMENT, ignoreCase = true) -> {
                addingFormModel!!.estateSubtypes
            }
            estateId.equals(ID_HOUSE, ignoreCase = true) -> {
                addingFormModel!!.houseSubtypes
            }
            else -> return
        }?.keys?.toTypedArray()

        // Sort array values
        selector!!.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also { activity ->
            activity.showListDialog(getString(R.string.category), selector) { _, _, _, text ->
                mEstateSubtypeSelector!!.text = text.toString()
            }
        }
    }

    private fun initPhotoList() {
        mPhotoList!!.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)

        // The adapter is built once, and later calls reuse the existing one.
        if (mPhotoAdapter == null) {

            mPhotoAdapter = BoardPhotoAdapter(activity!!, object : BoardPhotoAdapter.BoardPhotoAdapterListener {
                override fun onShowSelectionFragment(title: Int) {
                    if (null != mListener) {
                        mListener!!.onShowSelectionFragment(getString(title))
                    }
                }

                override fun onImageLoaded(tag: String, source: Bitmap) {
                    // Images are keyed by tag in the request form, so removal must use the same
                    // tag. Empty tags are ignored.
                    if (tag.isNotNullOrEmpty()) {
                        mRequestForm!!.addImage(tag, source)
                    }
                }

                override fun onImageRemoved(tag: String) {
                    if (tag.isNotNullOrEmpty()) {
                        mRequestForm!!.deleteImage(tag)
                    }
                }

            }, mPhotoList)

            // RecyclerView accepts this only before the adapter has observers, so it must come
            // before attaching.
            mPhotoAdapter!!.setHasStableIds(true)
            mPhotoList!!.adapter = mPhotoAdapter
        }
    }

    companion object {

        private var ID_HOUSE: String? = null
        private var ID_APARTMENT: String? = null

    }

}
