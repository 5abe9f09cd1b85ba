/*
 * Downloads one image per start request and saves it to the media store, reporting progress in a
 * notification. onStartCommand hands the URL extra to a new AsyncTask. onPreExecute posts a
 * progress notification, doInBackground reads the whole response into memory and decodes it, and
 * onProgressUpdate advances the bar. onPostExecute then saves the bitmap, turns the same
 * notification into a success or failure message, posts a finish event on the bus and stops the
 * service.
 */
package com.quadelor.main.common.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.IBinder
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.common.events.OnDownloadFinishedEvent
import com.quadelor.main.common.log.Logger
import com.quadelor.main.framework.utils.BusProvider
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadPhotoService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        val EXTRA_DATA: String = "extra_data"
    }

    override fun onCreate() {
        super.onCreate()
    }

    fun startLoading(url: String?)
    {
        DownloadTask().execute(url)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Intents without the extra start no download.
            if (intent.hasExtra(EXTRA_DATA)) {
                startLoading(intent.getStringExtra(EXTRA_DATA))
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private inner class DownloadTask : AsyncTask<String, Int, Bitmap?>() {
        /**
         * Every task notifies under id 0, so concurrent downloads share one notification and
         * overwrite each other's progress.
         */
        private var id = 0
        internal var inputStream: InputStream? = null
        internal var outputStream: ByteArrayOutputStream? = null
        internal var imageURL: URL? = null
        internal var bitmap: Bitmap? = null
        internal var contentLength: Int = 0
        /**
         * One builder is reused for the start, progress and final states, so the title, category
         * and priority set in onPreExecute carry over.
         */
        internal val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext)
        internal val mNotifyManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        override fun onPreExecute() {
            super.onPreExecute()

            mBuilder
                    .setContentTitle(applicationContext.getString(R.string.photo))
                    .setContentText(applicationContext.getString(R.string.loading_2)).setSmallIcon(android.R.drawable.stat_sys_download)
                    .setProgress(100, 0, false)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            mNotifyManager.notify(id, mBuilder.build())
        }

        override fun doInBackground(vararg urls: String?): Bitmap? {
            try {
                imageURL = URL(urls[0])
                val conn = imageURL?.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                // HttpURLConnection reports -1 when the server sends no length, which disables
                // progress publishing below.
                contentLength = conn.contentLength
                inputStream = conn.getInputStream()
                outputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var bufferLength = 0
                var total = 0

                bufferLength = inputStream?.read(buffer) ?: -1

                while (bufferLength != -1) {
                    total += bufferLength
                    // This is the percentage of bytes received; for example, 2048 of 10240 bytes
                    // gives 20.
                    if (contentLength > 0) publishProgress(total * 100 / contentLength)
                    outputStream?.write(buffer, 0, bufferLength)
                    bufferLength = inputStream?.read(buffer) ?: -1

                }
                val b = outputStream?.toByteArray()
                val outputStream = outputStream
                // decodeByteArray returns null for bytes that are not a decodable image, which
                // leads to the failure notification just as an I/O error does.
                bitmap = b?.let { BitmapFactory.decodeByteArray(it, 0, outputStream!!.size()) }
            } catch (e: IOException) {

                // An IOException leaves bitmap null, so the task ends with the failure message.
                if (Config.DEBUG) Logger.e(e)

            } finally {
                // Runs on both success and failure. A close error is only logged and does not
                // change the returned bitmap.
                try {
                    inputStream?.close()
                    outputStream?.close()

                } catch (e: Exception) {
                    if (Config.DEBUG) Logger.e(e)
                }

            }
            return bitmap
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Only values that are multiples of 20 rebuild the notification, so most chunks skip
            // the update. A percentage that jumps past a multiple never shows it.
            if (values[0] != null && values[0]!! % 20 == 0)
            {
                mBuilder.setProgress(100, values[0]!!, false)
                mNotifyManager.notify(id, mBuilder.build())              }
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // insertImage returns the saved image's content URI as a string, or null if saving
            // fails; the URI is used as the view target.
            val url = if (bitmap != null) MediaStore.Images.Media.insertImage(applicationContext.contentResolver, bitmap, "", "") else null
            // A missing bitmap and a failed media-store insert both end in the failure text.
            if (url != null)
            {
                // setProgress(0, 0, false) removes the bar. Both the action button and a tap on
                // the notification open the saved image.
                mBuilder.setContentText(applicationContext.getString(R.string.load_complete)).setProgress(0, 0, false).addAction(0, applicationContext.getString(R.string.open), createIntent(url))
                        .setContentIntent(createIntent(url)).setAutoCancel(true).setSmallIcon(R.drawable.ic_notification)
            }
            else
            {
                mBuilder.setContentText(applicationContext.getString(R.string.load_failed)).setProgress(0, 0, false)
                        .setSmallIcon(R.drawable.ic_notification)
            }
            mNotifyManager.notify(id, mBuilder.build())
            BusProvider.post(OnDownloadFinishedEvent())
            // Stops the whole service, not only this start request, once this download ends.
            stopSelf()
        }

        private fun createIntent(imagePath: String): PendingIntent
        {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(imagePath))
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            return PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        }
    }


}
