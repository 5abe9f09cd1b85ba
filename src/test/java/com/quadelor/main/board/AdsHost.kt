package com.quadelor.main.board

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.api.AuthorizationSignInRequest
import com.quadelor.main.authorization.api.AuthorizationSignInResponse
import com.quadelor.main.authorization.models.SignInForm
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLConnection
import javax.imageio.ImageIO

/**
 * The user's and the device's part on the ad screens under Robolectric: the drawer, the dialogs, signing in where an
 * action asks for it (the app's own sign-in request and its save), and the system pickers of photos and files.
 */
object AdsHost {

    /** Picks a drawer item, as a tap on it does. */
    fun drawer(main: MainActivity, itemId: Int) {
        main.navigationView!!.menu.performIdentifierAction(itemId, 0)
        AppHost.settle()
    }

    /** From the app's start, the drawer's section [itemId] and its fragment. */
    inline fun <reified T : Fragment> section(itemId: Int): Pair<MainActivity, T> {
        val main = AppHost.start() as MainActivity
        drawer(main, itemId)
        return main to main.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Signed out, a section's add button: the sign-in asked for, then the form that opens after it. */
    fun addForm(main: MainActivity): Activity {
        main.findViewById<View>(R.id.add_button).performClick()
        press(DialogAction.POSITIVE, 5)
        AppHost.settle()
        signInAndReturn(main)
        return AppHost.follow(main)
    }

    /** Chooses an entry of the open list dialog, as a tap on its row does. */
    fun choose(text: String) {
        val dialog = latestDialog()
        dialog.onItemSelected(dialog, View(dialog.context), dialog.items!!.indexOfFirst { it.toString() == text }, text, false)
        AppHost.settle(5)
    }

    /** The first view under [root] showing [text] (or the row of a list holding it). */
    fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) {
            val found = find(root.getChildAt(i), text) ?: continue
            return if (root is androidx.recyclerview.widget.RecyclerView) root.getChildAt(i) else found
        }
        return null
    }

    /** Taps the row or button that shows [text]. */
    fun click(activity: Activity, text: String) {
        generateSequence(find(activity.window.decorView, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        AppHost.settle()
    }

    /**
     * The sign-in screen [from] opened for a result: the user signs in as tester (the app's sign-in request and its
     * save of the answer), and the screen hands back its OK.
     */
    fun signInAndReturn(from: MainActivity) {
        val asked = shadowOf(from).nextStartedActivityForResult
        signIn(from)
        shadowOf(from).clearNextStartedActivities()
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, null)
        AppHost.settle()
    }

    fun signIn(main: MainActivity) {
        val user = (AuthorizationSignInRequest(SignInForm("tester", "secret1")).executeRequest() as AuthorizationSignInResponse).result!!
        main.authSettings.saveUserData(user)
    }

    /** Taps a selector field (its inner layout carries its id and takes the taps). */
    fun tapSelector(selector: View) {
        fun inner(view: View): View? = if (view !== selector && view.id == selector.id) view
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { inner(group.getChildAt(it)) } }
        inner(selector)!!.performClick()
        AppHost.settle(5)
    }

    /** The user adds [photos] to [form]'s photo list: the add button, storage allowed, the gallery chosen, the photos picked. */
    fun addPhotos(form: Activity, vararg photos: Uri) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val list = form.findViewById<ViewGroup>(R.id.photo_list)
        list.getChildAt(list.childCount - 1).performClick()
        AppHost.settle(5)
        press(DialogAction.POSITIVE, 5)
        pick(form, *photos)
    }

    /**
     * The pickers' part after [form] asked for photos or a file (the app's hidden picker screen, then the system's):
     * the user picks [files], and the answer goes back to [form].
     */
    fun pick(form: Activity, vararg files: Uri) {
        val asked = shadowOf(form).nextStartedActivityForResult
        val hidden = AppHost.launch(asked.intent)
        val system = shadowOf(hidden).nextStartedActivityForResult
        val picked = Intent().setData(files[0])
        if (files.size > 1) picked.clipData = ClipData.newRawUri("", files[0]).apply { files.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(hidden).receiveResult(system.intent, Activity.RESULT_OK, picked)
        shadowOf(form).clearNextStartedActivities()
        shadowOf(form).receiveResult(asked.intent, shadowOf(hidden).resultCode, shadowOf(hidden).resultIntent)
        AppHost.settle()
    }

    /** A PNG of this size in the device's files, as a picker hands it out. */
    fun photo(name: String, width: Int = 640, height: Int = 480): Uri {
        val bytes = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes)
        return PickedFiles.add(name, bytes.toByteArray())
    }
}

/** The device's documents as the system pickers hand them out: content://picked.files/name with its name, size, type and bytes. */
class PickedFiles : ContentProvider() {

    companion object {
        private const val AUTHORITY = "picked.files"
        private val dir = File(System.getProperty("java.io.tmpdir"), "picked-files").apply { mkdirs() }

        fun add(name: String, bytes: ByteArray): Uri {
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            if (resolver.acquireContentProviderClient(AUTHORITY) == null) Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY)
            File(dir, name).writeBytes(bytes)
            // Streams are read from memory: closing a file's stream needs JVM access that the test setup does not open.
            return Uri.parse("content://$AUTHORITY/$name").also { shadowOf(resolver).registerInputStreamSupplier(it) { bytes.inputStream() } }
        }
    }

    private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.lastPathSegment, file(uri).length())) }

    override fun getType(uri: Uri): String = URLConnection.guessContentTypeFromName(uri.lastPathSegment) ?: "application/octet-stream"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
