/*
 * Converts picked images between content URIs, files, bitmaps and JPEG byte arrays. uriToFile
 * copies the URI's stream into a new .jpg file in the "photos" external storage directory, using
 * the private stream copier. uriToBitmap decodes the URI through MediaStore. bitmapToBlob and
 * blobToBitmap round-trip a bitmap through JPEG bytes. Both URI methods catch IOException and
 * return null.
 */
package com.quadelor.main.framework.imagepicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.quadelor.main.framework.utils.StorageHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

object ImageConverter {

    fun uriToFile(context: Context, uri: Uri): File? {
        // Dashes are stripped from a random UUID, so each call creates a new file instead of
        // overwriting an earlier one.
        val file = File(StorageHelper.getExternalStorage("photos"), UUID.randomUUID().toString().replace("-", "") + ".jpg")
        try {
            // If the resolver returns no stream, the !! throws NullPointerException, which the
            // IOException catch does not handle.
            copyInputStreamToFile(context.contentResolver.openInputStream(uri)!!, file)
            return file
        } catch (e: IOException) {
            // Logging exception
            e.printStackTrace()
        }
        return null
    }

    fun uriToBitmap(context: Context, uri: Uri): Bitmap? {
        try {
            return MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun copyInputStreamToFile(input: InputStream, file: File) {

        input.use {
            // append = false
            FileOutputStream(file, false).use { out ->
                var read: Int = 0
                // A 10 KiB buffer (10240 bytes) is used for each read.
                val bytes = ByteArray(1024 * 10)

                // read returns -1 at end of stream, so the loop stops on any count that is not
                // above zero.
                while (input.read(bytes).also { read = it } > 0) {
                    out.write(bytes, 0, read)
                }
            }
        }
    }

    fun bitmapToBlob(bm: Bitmap, quality: Int): ByteArray {
        val bos = ByteArrayOutputStream()
        // quality is the JPEG compression level passed straight to Android.
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos)
        return bos.toByteArray()
    }

    fun blobToBitmap(bytes: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(bytes, 0, (bytes.size))
    }
}
