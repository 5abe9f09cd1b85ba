/*
 * Routes an incoming link to a screen by scanning its path for a section keyword, then closes
 * itself. onCreate takes the intent's data URI and passes it to handleUri. It calls finish whether
 * or not anything was launched. handleUri walks the segments from left to right, and the first
 * keyword decides the target activity. The segment after the keyword goes out as "intercepted_id"
 * and the URI authority as "intercepted_host".
 */
package com.quadelor.main.common.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.quadelor.main.auto.AutoInterceptorActivity
import com.quadelor.main.board.BoardInterceptorActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.news.details.NewsDetailsActivity

class MainInterceptorActivity : CISBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val uri = intent.data
            if (uri != null)
                handleUri(uri)
        }
        // finish runs on every path, so this activity never stays on screen; an intent without
        // data, or a path with no keyword, just closes it.
        finish()
    }

    // Opens the screen for the first known section segment, passing the segment after it as the id
    private fun handleUri(uri: Uri) {
        val pathSegments = uri.pathSegments
        for (i in pathSegments.indices) {
            when (pathSegments[i]) {
                "doska", "ads" -> {
                    // The check requires a segment after the match; for /ru/ads/123 the segments
                    // are [ru, ads, 123], i = 1, and size 3 >= 3, so id "123" is sent.
                    if (pathSegments.size >= i + 2) {
                        val intent = Intent(this, BoardInterceptorActivity::class.java)
                        intent.putExtra("intercepted_id", pathSegments[i + 1])
                        intent.putExtra("intercepted_host", uri.authority)
                        startActivity(intent)
                    }
                    // The return ends the scan at the first keyword even when no id follows it, so
                    // a path ending in /ads launches nothing.
                    return
                }
                "auto" -> {
                    if (pathSegments.size >= i + 2) {
                        val intent = Intent(this, AutoInterceptorActivity::class.java)
                        intent.putExtra("intercepted_id", pathSegments[i + 1])
                        intent.putExtra("intercepted_host", uri.authority)
                        startActivity(intent)
                    }
                    return
                }
                "news", "article" -> {
                    if (pathSegments.size >= i + 2) {
                        val intent = Intent(this, NewsDetailsActivity::class.java)
                        intent.putExtra("intercepted_id", pathSegments[i + 1])
                        intent.putExtra("intercepted_host", uri.authority)
                        startActivity(intent)
                    }
                    return
                }
            }
        }
    }

}
