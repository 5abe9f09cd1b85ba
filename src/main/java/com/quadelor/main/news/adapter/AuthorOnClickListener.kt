/*
 * Forwards a tap to the adapter listener's onAboutAuthor with this author's id; nothing happens
 * while that listener is null.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.authors.Author

class AuthorOnClickListener(
    private val holder: NewsDetailsAdapter.AuthorViewHolder,
    private val author: Author
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.onAboutAuthor(author.id)
    }
}
