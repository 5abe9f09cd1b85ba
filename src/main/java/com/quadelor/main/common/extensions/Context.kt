/*
 * Adds Context queries for portrait orientation, a tablet flag read from a boolean resource, the
 * grant state of a runtime permission, and the App instance.
 */
package com.quadelor.main.common.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

import androidx.core.content.ContextCompat

import com.quadelor.main.App
import com.quadelor.main.R

fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.isTablet(): Boolean {
    return resources.getBoolean(R.bool.isTablet)
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Throws ClassCastException if the application context is not an App.
 */
val Context.app: App get() = applicationContext as App
