/*
 * Binds the web view, root container and clickable layer of a web row holder. On unbind it nulls
 * all three, so the holder drops its view references.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.webkit.WebView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `NewsDetailsAdapter$WebViewHolder_ViewBinding` : Unbinder {

    private var target: NewsDetailsAdapter.WebViewHolder? = null

    constructor(target: NewsDetailsAdapter.WebViewHolder, source: View) {
        this.target = target

        target.mWebView = Utils.findOptionalViewAsType(source, R.id.web_container, "field 'mWebView'", WebView::class.java)
        // Only the web view uses the optional lookup. Root and clickable layer come from
        // findViewById and are null when missing.
        target.mRootContainer = source.findViewById(R.id.root)
        target.clickableLayer = source.findViewById(R.id.clickable_layer)
    }

    override fun unbind() {
        // Throws on a second unbind, because target is cleared on the first.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.mWebView = null
        target.mRootContainer = null
        target.clickableLayer = null
    }
}
