/*
 * Extends NewsSimpleAdapter with multi-selection through the Selectable interface, keeping chosen
 * items in a list separate from dataCollection. SelectableViewHolder paints selected rows gray and
 * the others with the white selector. Each selection change calls notifyDataSetChanged, so every
 * visible row rebinds and picks up its new background. Every row uses the large-image layout, and
 * no banners are added.
 */
package com.quadelor.main.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.adapter.Selectable
import com.quadelor.main.news.models.News

class NewsSelectableAdapter(context: Context, dataCollection: List<News>) : NewsSimpleAdapter(context, dataCollection), Selectable<News> {
    private val selectedList = ArrayList<News>()

    /**
     * Returns the live list, so later selection changes show through it.
     */
    override fun getSelected(): List<News> {
        return selectedList
    }

    /**
     * indexOf finds the first equal item, and only that one is removed and announced. A removed
     * item stays in selectedList until it is unselected or cleared.
     */
    fun removeItem(`object`: News) {
        if (dataCollection.isNotEmpty() && dataCollection.contains(`object`)) {
            val position = dataCollection.indexOf(`object`)
            dataCollection.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Duplicates are not checked. An item added twice needs two setUnselected calls before
     * isSelected returns false.
     */
    override fun setSelected(`object`: News) {
        selectedList.add(`object`)
        notifyDataSetChanged()
    }

    override fun setUnselected(`object`: News) {
        selectedList.remove(`object`)
        notifyDataSetChanged()
    }

    override fun isSelected(`object`: News): Boolean {
        return selectedList.contains(`object`)
    }

    override fun clear() {
        selectedList.clear()
        notifyDataSetChanged()
    }

    override fun selectionCount(): Int {
        return selectedList.size
    }

    inner class SelectableViewHolder(itemView: View) : NewsSimpleAdapter.ViewHolder(itemView) {
        override fun bindView(news: News) {
            super.bindView(news)
            if (selectedList.contains(news)) {
                if (container != null) container!!.setBackgroundColor(context.getResources().getColor(R.color.gray_main))
            } else {
                if (container != null) container!!.setBackgroundResource(R.drawable.white_selector)
            }
        }

    }

    /**
     * viewType is ignored, so every position gets the same holder type, as onBindViewHolder's cast
     * requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_news_large_image, parent, false)
        return SelectableViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectableViewHolder).bindView(dataCollection[position])
    }

    /**
     * No banner step here, so every position holds a News and onBindViewHolder can index
     * dataCollection directly.
     */
    override fun addItems(news: List<News>) {
        dataCollection.addUnique(news)
        notifyDataSetChanged()
    }

    override fun replaceItems(news: List<News>) {
        dataCollection.replace(news)
        notifyDataSetChanged()
    }
}
