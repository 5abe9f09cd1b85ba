/*
 * Shows a nullable list of DialogElement items as RecyclerView rows, each with a title and an
 * optional icon. Each row holder binds its views through ButterKnife when it is built. Item ids
 * are simply row positions. getDialogElement lets a click handler turn a clicked position back
 * into its element.
 */
package com.quadelor.main.common.view.dialog.BottomSheetDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.view.BaseAdapter

class BottomDialogListAdapter(context: Context, private val elements: ArrayList<DialogElement>?) : BaseAdapter<BottomDialogListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_list_elemet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null element list throws here and in getItemCount, so the adapter needs a list before
        // the RecyclerView asks for rows.
        holder.title!!.text = elements!![position].title
        // Only positive resource ids are set; an icon of 0 clears the ImageView.
        if (elements[position].icon > 0) {
            holder.icon!!.setImageResource(elements[position].icon)
        } else {
            holder.icon!!.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int {
        return elements!!.size
    }

    /**
     * The id is the row position, so ids stay stable only while the list is not reordered or
     * changed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position still throws.
     */
    fun getDialogElement(position: Int): DialogElement? {
        return elements?.get(position)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        @BindView(R.id.tv_bottom_dialog_list_element)
        @JvmField
        var title: TextView? = null

        @BindView(R.id.iv_bottom_dialog_list_element)
        @JvmField
        var icon: ImageView? = null

        init {
            ButterKnife.bind(this, v)
        }
    }


}
