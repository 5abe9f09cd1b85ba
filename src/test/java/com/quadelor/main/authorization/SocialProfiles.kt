package com.quadelor.main.authorization

import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.quadelor.main.authorization.api.FacebookRedirectRequest
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The social networks' profile services, which are not rebuilt, at the SDKs' boundary: VK's users.get and
 * Facebook's Graph /me answer with the profile a test sets, as those services would; the profile picture's lookup
 * stays on this machine.
 */
object SocialProfiles {
    var vk = ""
    var facebook = ""

    @Implements(VKRequest::class)
    class VKUsers {
        @Implementation
        fun executeWithListener(listener: VKRequest.VKRequestListener) {
            listener.onComplete(VKResponse().apply { json = JSONObject(vk) })
        }
    }

    @Implements(GraphRequest::class)
    class FacebookMe {
        @RealObject
        lateinit var request: GraphRequest

        @Implementation
        fun executeAsync(): GraphRequestAsyncTask? {
            if (request.graphPath == "me") request.callback?.onCompleted(GraphResponse(request, null, facebook, JSONObject(facebook)))
            return null
        }
    }

    /** Facebook's picture lookup (Graph /<id>/picture) goes to the stand-in's images instead of the Graph service. */
    @Implements(FacebookRedirectRequest::class)
    class FacebookPicture {
        @Implementation
        fun getUrl(): String = System.getProperty("cityListUrl").replace("/api2/spravka/cities", "/images/facebook.png?")
    }
}
