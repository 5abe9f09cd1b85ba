/*
 * Adds a selection to CatalogAdapter. Models are kept in selectedList, and every change to it
 * calls notifyDataSetChanged, so each visible row is rebound and repaints its background.
 * Membership uses CatalogModel equality through contains and remove.
 */
package com.quadelor.main.catalog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.view.adapter.Selectable

class CatalogSelectableAdapter(
    referenceModels: MutableList<CatalogModel>,
    context: Context
) : CatalogAdapter(referenceModels, context), Selectable<CatalogModel> {

    private val selectedList = mutableListOf<CatalogModel>()

    /**
     * Returns the live list, so edits made by callers change the selection without a refresh.
     */
    override fun getSelected(): MutableList<CatalogModel> = selectedList


    /**
     * Adds without checking for a duplicate; a model added twice stays selected after one
     * setUnselected and counts twice in selectionCount.
     */
    override fun setSelected(`object`: CatalogModel) {
        selectedList.add(`object`)
        notifyDataSetChanged()
    }

    override fun setUnselected(`object`: CatalogModel) {
        selectedList.remove(`object`)
        notifyDataSetChanged()
    }

    override fun isSelected(`object`: CatalogModel): Boolean {
        return selectedList.contains(`object`)
    }

    override fun clear() {
        selectedList.clear()
        notifyDataSetChanged()
    }

    override fun selectionCount(): Int {
        return selectedList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_catalog_2, parent, false)
        return SelectableViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectableViewHolder).bindView(data[position])
    }

    inner class SelectableViewHolder(view: View) : CatalogAdapter.ViewHolder(view) {

        /**
         * Runs the parent binding first, then picks a gray background for selected models and the
         * white selector otherwise, so a recycled row never keeps an old highlight.
         */
        override fun bindView(model: CatalogModel?) {
            super.bindView(model)
            if (selectedList.contains(model)) {
                container!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.gray_main))
            } else {
                container!!.setBackgroundResource(R.drawable.white_selector)
            }
        }
    }
}
