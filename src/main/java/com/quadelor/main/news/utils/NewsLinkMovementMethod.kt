/*
 * Routes taps on links in a TextView. On finger-up it finds the URLSpan under the touch and hands
 * the link to the registered callback, either as an external site or as an in-app news id. Touches
 * on non-web links, or on no link, get the standard LinkMovementMethod handling. One shared
 * instance and one callback live in the companion object, so each getInstance call replaces the
 * callback for every TextView using this method.
 */
package com.quadelor.main.news.utils

import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.util.Patterns
import android.view.MotionEvent
import android.widget.TextView

import com.quadelor.main.Config

class NewsLinkMovementMethod private constructor() : LinkMovementMethod() {

    interface LinkCallback {
        fun onOpenWebSite(url: String)
        fun onNewsViewClick(newsId: String)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Touch coordinates are view-relative; removing padding and adding scroll gives layout
            // coordinates, e.g. a tap at x=50 with 16 padding and no scroll maps to x=34.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            val spans = buffer.getSpans(off, off, URLSpan::class.java)

            if (spans.isNotEmpty()) {
                val span = spans[0]
                val url = span.url

                if (!Patterns.WEB_URL.matcher(url).matches()) return super.onTouchEvent(widget, buffer, event)

                val newsUri = Uri.parse(url)

                if (newsUri.host != Config.HOST) {
                    callback?.onOpenWebSite(url)
                    return true
                }

                val uri = Uri.parse(url)

                if (NewsUriParser.isValidUri(uri)) {
                    // With no callback registered, the tap falls back to the default handling
                    // instead of being consumed.
                    callback?.onNewsViewClick(NewsUriParser.parse(uri)) ?: return super.onTouchEvent(widget, buffer, event)
                } else {
                    callback?.onOpenWebSite(url)
                }
                return true
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var callback: LinkCallback? = null
        private val linkMovementMethod: NewsLinkMovementMethod = NewsLinkMovementMethod()
        fun getInstance(callback: LinkCallback): MovementMethod {
            this.callback = callback
            return linkMovementMethod
        }
    }
}
