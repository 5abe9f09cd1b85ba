/*
 * Adds multi-selection to the reference list. Selected models are kept in a list, and each change
 * to it rebinds every row. Rows are built by SelectableViewHolder, which runs the base binding and
 * then paints a gray background on selected rows. Membership uses ReferenceModel equality through
 * contains and remove.
 */
package com.quadelor.main.reference.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.view.adapter.Selectable
import com.quadelor.main.reference.model.ReferenceModel

class ReferenceSelectableAdapter(referenceModels: ArrayList<ReferenceModel>, context: Context)
    : ReferenceAdapter(referenceModels, context), Selectable<ReferenceModel> {

    private val selectedList: ArrayList<ReferenceModel> = arrayListOf()

    /**
     * The live list is returned, so callers see later changes and could modify it.
     */
    override fun getSelected(): List<ReferenceModel> {
        return selectedList
    }

    /**
     * There is no duplicate check: selecting a model twice means one setUnselected still leaves it
     * selected.
     */
    override fun setSelected(`object`: ReferenceModel) {
        selectedList.add(`object`)
        notifyDataSetChanged()
    }

    override fun setUnselected(`object`: ReferenceModel) {
        selectedList.remove(`object`)
        notifyDataSetChanged()
    }

    override fun isSelected(`object`: ReferenceModel): Boolean {
        return selectedList.contains(`object`)
    }

    /**
     * Every change rebinds all rows through notifyDataSetChanged instead of only the affected one.
     */
    override fun clear() {
        selectedList.clear()
        notifyDataSetChanged()
    }

    override fun selectionCount(): Int {
        return selectedList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reference, parent, false)
        return SelectableViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectableViewHolder).bindView(referenceData[position])
    }

    inner class SelectableViewHolder(view: View) : ViewHolder(view) {

        override fun bindView(model: ReferenceModel?) {
            super.bindView(model)
            // A null model is never contained, so its row gets the white selector. The !! throws
            // if item_reference lacks the container view.
            if (selectedList.contains(model)) {
                mContainer!!.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_main))
            } else {
                mContainer!!.setBackgroundResource(R.drawable.white_selector)
            }
        }
    }
}
