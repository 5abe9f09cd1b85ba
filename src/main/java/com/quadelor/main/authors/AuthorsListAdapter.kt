/*
 * Lists authors in a RecyclerView from the adapter's own mutable list. replaceItems swaps the
 * whole list and addItems appends to it; both then redraw every row. Each ViewHolder binds its
 * views through ButterKnife and fills them from one Author. A tap on a row reports that author to
 * the Callback.
 */
package com.quadelor.main.authors

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.widget.CISRatingBar
import com.squareup.picasso.Picasso

class AuthorsListAdapter(context: Context, val listener: Callback) : BaseAdapter<AuthorsListAdapter.ViewHolder>(context) {

    /**
     * The only data source for getItemCount and onBindViewHolder.
     */
    private val authors = mutableListOf<Author>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflate(R.layout.item_author_list, parent))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(authors[position])
    }

    override fun getItemCount(): Int {
        return authors.size
    }

    fun replaceItems(data: List<Author>) {
        authors.replace(data)
        // A full refresh, with no per-item change events.
        notifyDataSetChanged()
    }

    fun addItems(data: List<Author>) {
        authors.addAll(data)
        // Also refreshes every row, not just the appended range.
        notifyDataSetChanged()
    }

    interface Callback {
        fun onAuthorSelected(author: Author)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Public nullable fields, so the generated binding can assign them and set them back to
         * null on unbind.
         */
        @JvmField @BindView(R.id.avatar) var avatar: ImageView? = null
        @JvmField @BindView(R.id.name) var name: TextView? = null
        @JvmField @BindView(R.id.position) var position: TextView? = null
        @JvmField @BindView(R.id.rating_text) var rating: TextView? = null
        @JvmField @BindView(R.id.rating) var ratingBar: CISRatingBar? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(author: Author) {
            name?.text = author.name
            position?.text = author.position
            rating?.text = author.rating.toString()
            // The bar shows half the numeric rating, so 8 fills it to 4 while the text reads "8".
            ratingBar?.rating = author.rating / 2
            // The listener is set again on every bind, so a recycled holder reports the author it
            // currently shows.
            itemView.setOnClickListener { listener.onAuthorSelected(author) }

            // Holders are recycled, so an author without an avatar has any pending load from the
            // holder's previous binding cancelled and the layout's placeholder put back.
            if (author.avatar.isNotNullOrEmpty()) {
                Picasso.get().load(author.avatar).transform(CircleTransform()).into(avatar)
            } else {
                avatar?.let { Picasso.get().cancelRequest(it); it.setImageResource(R.drawable.ic_account_circle) }
            }
        }
    }
}
