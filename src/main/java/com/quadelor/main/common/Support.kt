/*
 * Top-level helpers that run a block with any Throwable routed to a handler, convert dp to pixels,
 * compute the distance between two coordinates, build send intents for email, text, and an image
 * with text, and resolve theme colors with a fallback. The Int, Long and extension overloads
 * delegate to a single Float or nullable-Context version. Image sharing first stores the bitmap
 * through MediaStore and fails if nothing was stored.
 */
package com.quadelor.main.common

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.util.TypedValue
import androidx.annotation.AttrRes
import com.quadelor.main.Config
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import java.util.UUID

/**
 * Default method for catching [java.lang.Throwable]
 */
var DEFAULT_THROWABLE_HANDLER: (Throwable) -> Unit = {
    if (Config.DEBUG) it.printStackTrace()
}

/**
 * Returns the block's value, or null after the handler has seen the throwable, so a block that
 * returns null looks the same as a failure.
 */
fun <T> attempt(handler: (Throwable) -> Unit = DEFAULT_THROWABLE_HANDLER, block: () -> T?): T? {
    return try {
        block()
    } catch (th: Throwable) {
        handler(th)
        null
    }
}

/**
 * Uses the system display density, not a context's configuration, so 10 dp at density 2.75 gives
 * 27.5 pixels.
 */
fun dpToPixels(pixels: Float) = pixels * Resources.getSystem().displayMetrics.density

fun dpToPixels(pixels: Int) = dpToPixels(pixels.toFloat())

fun dpToPixels(pixels: Long) = dpToPixels(pixels.toFloat())

@JvmName("floatDpToPixels")
fun Float.dpToPixels() = dpToPixels(this)

fun findDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    // Applies the spherical law of cosines with radius 6371, giving kilometres. The clamp keeps
    // rounding from pushing the cosine past 1, where acos would give NaN. Identical points give
    // cosine 1 and distance 0.
    return Math.acos((Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * (Math.cos(Math.toRadians(lon1)) * Math.cos(Math.toRadians(lon2)) + Math.sin(Math.toRadians(lon1)) * Math.sin(Math.toRadians(lon2)))).coerceIn(-1.0, 1.0)) * 6371
}

fun buildEmailIntent(to: String, subject: String?, body: String?): Intent {
    val i = Intent(Intent.ACTION_SEND)
    i.type = "plain/text"
    i.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
    // The new-task flag lets a non-activity context start this intent.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The subject and body extras are added only when they are non-null and non-empty.
    if (subject.isNotNullOrEmpty()) i.putExtra(Intent.EXTRA_SUBJECT, subject)
    if (body.isNotNullOrEmpty()) i.putExtra(Intent.EXTRA_TEXT, body)
    return i
}

fun buildShareTextIntent(text: String): Intent {
    val i = Intent(Intent.ACTION_SEND)
    i.type = "text/plain"
    i.putExtra(Intent.EXTRA_TEXT, text)
    return i
}

@Throws(IllegalStateException::class)
fun buildShareImageAndTextIntent(context: Context, image: Bitmap, text: String?): Intent {
    // The random UUID in the title keeps repeated shares apart, and the result is a content URI
    // string.
    val saved = MediaStore.Images.Media.insertImage(context.contentResolver, image, String.format("ShareImage_%s", UUID.randomUUID().toString()), null)
    // A null or empty result means nothing was stored, so callers get an IllegalStateException
    // instead of an intent.
    if (saved.isNullOrEmpty()) throw IllegalStateException("Unable to insert image!")

    val parsedUri = Uri.parse(saved)
    val share = Intent()
    share.action = Intent.ACTION_SEND
    if (text.isNotNullOrEmpty()) share.putExtra(Intent.EXTRA_TEXT, text)
    share.putExtra(Intent.EXTRA_STREAM, parsedUri)
    share.type = "image/*"
    // Gives the receiving app read access to the stored image URI.
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return share
}

fun themeColor(context: Context?, @AttrRes id: Int, alternative: Int = 0): Int {
    val tv = TypedValue()
    // Returns the alternative only when the context or its theme is null. Otherwise it returns the
    // resolved data, with references followed.
    return context?.theme?.let { it.resolveAttribute(id, tv, true); tv.data } ?: alternative
}

fun themeColorDrawable(context: Context?, @AttrRes id: Int, alternative: Int = 0): ColorDrawable {
    return ColorDrawable(themeColor(context, id, alternative))
}

@JvmName("contextThemeColor")
fun Context.themeColor(@AttrRes id: Int, alternative: Int = 0): Int = themeColor(this, id, alternative)

@JvmName("contextThemeColorDrawable")
fun Context.themeColorDrawable(@AttrRes id: Int): ColorDrawable = themeColorDrawable(this, id)
