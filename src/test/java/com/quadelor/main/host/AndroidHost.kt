package com.quadelor.main.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The device's part of starting the app's process under Robolectric: the device id, and the content providers that
 * the manifest declares (Android creates them at process start; Robolectric leaves them to the host).
 */
object AndroidHost {

    fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (provider in providers) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
    }
}
