/*
 * Handles a choice from a list dialog for a text row. Index 0 copies the row's visible text to the
 * system clipboard and confirms with a toast. Index 1 converts the adapter's full content with
 * News.textContentToFullText and passes it to the adapter listener's onStartCopy.
 */
package com.quadelor.main.news.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.news.models.News

internal class CopyDialogListener constructor(val holder: NewsDetailsAdapter.TextViewHolder) : MaterialDialog.ListCallback {
    override fun onSelection(dialog: MaterialDialog?, view: View?, i: Int, sequence: CharSequence?) {
        when (i) {
            0 -> {
                val clipboard = holder.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("simple text", holder.mContent?.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(holder.mContent?.context, R.string.copy_done, Toast.LENGTH_SHORT).show()
            }
            1 ->{
                // Nothing happens when the adapter has no listener, and indices other than 0 and 1
                // are ignored.
                holder.adapter.listener?.onStartCopy(News.textContentToFullText(holder.adapter.fullContent))
            }
        }
    }
}
