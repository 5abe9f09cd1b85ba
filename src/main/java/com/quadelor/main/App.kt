/*
 * Sets up app-wide services when the process starts and exposes the device location as observable
 * data. onCreate builds the dependency injector into a static field, turns on crash collection,
 * vector drawables and the VK SDK, and loads the saved city settings into Config. It then
 * registers a logger whose output depends on Config.DEBUG. The lazily built LocationObserver
 * starts fused location updates when it gains an active observer, stops them when it has none, and
 * caches the last value it sent.
 */
package com.quadelor.main

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.multidex.MultiDexApplication
import com.quadelor.main.common.attempt
import com.quadelor.main.common.dependencyinjection.DInjector
import com.quadelor.main.common.dependencyinjection.DaggerDInjector
import com.quadelor.main.common.extensions.hasPermission
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.vk.sdk.VKSdk

class App: MultiDexApplication() {
    companion object {
        /**
         * lateinit, so reading it before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var injector: DInjector
    }

    override fun onCreate() {
        super.onCreate()

        injector = DaggerDInjector.builder().application(this).build()

        initializeCrashlytics()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true) // for setting drawables from vector resources
        VKSdk.initialize(this)
        // Replaces Config's LocalConfig defaults for SITE_URL, SITE_ID, CITY and HOST with the
        // stored city choice.
        Config.loadConfig(this)

        // Log lines carry the LOG_TAG tag, with thread info and method-call lines turned off.
        val prettyFormatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(LOG_TAG)
                .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(prettyFormatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // DEBUG is read on every log call, so nothing is printed while it is false,
                // whatever the priority.
                return Config.DEBUG && super.isLoggable(priority, tag)
            }
        })
    }

    private fun initializeCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    /**
     * Created on first access only, together with its fused location client, and reused after
     * that.
     */
    val locationObserver by lazy { LocationObserver() }

    /**
     * Emits a Location, or null when permission is missing or no fix is known.
     */
    inner class LocationObserver: LiveData<Location>() {

        /**
         * Last value passed to sendData. Only this class can write it.
         */
        var location: Location? = null
            private set

        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@App)
        private val locationCallback: LocationCallback = object: LocationCallback() {
            // A null result, or one without a last location, pushes null to observers.
            override fun onLocationResult(locationResult: LocationResult?) {
                sendData(locationResult?.lastLocation)
            }
        }
        private val locationRequest = LocationRequest().apply {
            // 10 × 60 × 1000 = 600,000 ms between requested updates.
            interval = 10 * 60 * 1000  // 10 minutes
        }

        @SuppressLint("MissingPermission")
        override fun onActive() {
            // Without fine location permission, observers get null and no updates are requested.
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                sendData(null)
            } else {
                // On first activation the client's last known fix is fetched. On later activations
                // the cached value is replayed at once. Updates are requested in both cases.
                if (location == null)
                    fusedLocationClient.lastLocation.addOnSuccessListener { sendData(it) }
                else
                    sendData(location)
                // Callbacks run on the main looper, which LiveData's value setter in sendData
                // requires.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            }
        }

        override fun onInactive() {
            // Removing the callback stops updates once no observer is active. onActive registers
            // it again.
            attempt { fusedLocationClient.removeLocationUpdates(locationCallback) }
        }

        /**
         * Keeps the cache and the LiveData value in step. Must run on the main thread because it
         * assigns value.
         */
        internal fun sendData(location: Location?) {
            this.location = location
            value = location
        }
    }

}
