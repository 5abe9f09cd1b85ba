package com.quadelor.main.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import butterknife.internal.DebouncingOnClickListener
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.framework.utils.BusProvider
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The device's part of starting the app's process under Robolectric: the device id, and the content providers that
 * the manifest declares (Android creates them at process start; Robolectric leaves them to the host). A new process
 * also starts with the app's own statics empty; Robolectric keeps them from one test to the next, so those that
 * hold on to a test's objects (the cache's instance with its database, the bus's subscribers, Picasso's instance with
 * its stopped threads, the banners of an earlier site) are made anew, and ButterKnife's click debounce, which waits
 * for a main-looper message that Robolectric drops with the last test, lets clicks through again.
 */
object AndroidHost {

    /** The app's background work (AsyncTask, Picasso) runs here, so that the host knows when it is done. */
    val background = ThreadPoolExecutor(4, 4, 0, TimeUnit.SECONDS, LinkedBlockingQueue())

    fun startProcess() {
        BannerManager.resetBanners()
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        CisCache::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        (BusProvider::class.java.getDeclaredField("subscribers").apply { isAccessible = true }.get(BusProvider) as MutableMap<*, *>).clear()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        Picasso.setSingletonInstance(Picasso.Builder(app).executor(background).build())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (provider in providers) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
    }
}
