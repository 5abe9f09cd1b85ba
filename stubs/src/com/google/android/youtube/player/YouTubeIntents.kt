// Stand-in for YouTubeIntents of the YouTube Android Player API, which is not served: only the two
// members CISBaseActivity calls. The intent is the vnd.youtube: link the YouTube app handles.
package com.google.android.youtube.player

import android.content.Context
import android.content.Intent
import android.net.Uri

object YouTubeIntents {

    @JvmStatic
    fun canResolvePlayVideoIntent(context: Context): Boolean =
        playVideoIntent("").resolveActivity(context.packageManager) != null

    @JvmStatic
    fun createPlayVideoIntent(context: Context, videoId: String): Intent = playVideoIntent(videoId)

    private fun playVideoIntent(videoId: String) = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
}
