/*
 * Long-pressing a text item opens the holder's copy dialog; returning true consumes the press, so
 * no plain click follows.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.news.models.NewsContent

class TextLongClickListener(
    private val holder: NewsDetailsAdapter.TextViewHolder,
    private val content: NewsContent
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        holder.showCopyDialog()
        return true
    }
}
