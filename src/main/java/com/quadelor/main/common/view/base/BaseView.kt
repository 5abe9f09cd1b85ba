/*
 * Gives Android screens a shared set of default helpers built on one nullable context():
 * permission checks, API-level flags, screen metrics, resource lookups, toasts, snackbars and
 * MaterialDialog alerts. When context() returns null, most context-based helpers fall back instead
 * of failing. Permission and tablet checks report false, sizes report 0, error strings come back
 * empty, and colors return the given alternative. Dialogs and toasts are simply not shown.
 * Background work goes through one BackgroundTasksController held in the companion object, so
 * every implementer shares it.
 */
package com.quadelor.main.common.view.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.common.dependencyinjection.DInjector
import com.quadelor.main.common.extensions.hasPermission
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.async.BackgroundTasksController
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.async.QuickTask
import com.quadelor.main.framework.base.BaseEvent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.repository.net.BaseApiResponse
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

@Suppress("DEPRECATION")
interface BaseView {

    /**
     * Every helper below that needs a Context calls this again each time rather than caching it,
     * so a null result at any moment has to be handled where it is used.
     */
    fun context(): Context?
    val appSettings: AppSettings
    val authSettings: AuthSettings
    val userSettings: UserSettings
    /**
     * The safe cast gives null both when there is no context and when the application context is
     * not an App.
     */
    val app: App?
        get() = context()?.applicationContext as? App
    /**
     * Read from the static App.injector, so unlike app it works without a context.
     */
    val injector: DInjector
        get() = App.injector
    val faManager: FAManager

    /**
     * Checks through ContextCompat directly; with no context the permission is reported as not
     * granted.
     */
    fun isPermissionGranted(permission: String): Boolean = context()?.let {
        ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
    } ?: false
    /**
     * Goes through the hasPermission extension rather than isPermissionGranted; both report false
     * when context() is null.
     */
    val hasWriteExternalStoragePermission: Boolean
        get() = context()?.let { it.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
            ?: false
    val hasLocationPermission: Boolean
        get() = context()?.let { it.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) }
            ?: false

    /**
     * With no context nothing is shown; the ?: Unit keeps the return type Unit in both branches.
     */
    fun showToast(message: String, length: Int = Toast.LENGTH_SHORT) =
        context()?.let { Toast.makeText(it, message, length).show() } ?: Unit
    fun log(msg: Any?) = com.quadelor.main.common.log.log(msg)

    /**
     * Each flag compares the running SDK_INT with a platform constant and needs no context; on API
     * 28, for example, isNougat is true and isQ is false.
     */
    val isJellyBean: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
    val isLollipop: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    val isMarshmallow: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    val isNougat: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    val isQ: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    val displayWidth: Int
        get() = context()?.let { ScreenParams.getScreenWidth(it) } ?: 0
    val displayHeight: Int
        get() = context()?.let { ScreenParams.getScreenHeight(it) } ?: 0
    val displayDensity: Double
        get() = context()?.let { ScreenParams.getDensity(it) } ?: 0.0
    /**
     * Read from the R.bool.isTablet resource rather than computed from the display size; false
     * without a context.
     */
    val isTablet: Boolean
        get() = context()?.resources?.getBoolean(R.bool.isTablet) ?: false
    /**
     * Compares the raw sizes: 1080x1920 gives true and 1920x1080 gives false. A square display
     * also counts as portrait, and so does a missing context, because both sizes are then 0 and 0
     * <= 0.
     */
    val isPortraitOrientation: Boolean
        get() = displayWidth <= displayHeight

    /**
     * Known codes map to string resources and become "" when there is no context; any other code
     * yields the server error message.
     */
    fun getErrorMessage(errorCode: Int) = when (errorCode) {
        BaseApiResponse.ErrorCodes.CONNECTION_ERROR -> context()?.getString(R.string.connection_error).orEmpty()
        BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR -> context()?.getString(R.string.empty_error).orEmpty()
        // Shares R.string.server_error with the else branch, so its message cannot be told apart
        // from that of an unknown code.
        BaseApiResponse.ErrorCodes.SERVER_NOT_RESPONSE -> context()?.getString(R.string.server_error).orEmpty()
        BaseApiResponse.ErrorCodes.INTERNAL_ERROR -> context()?.getString(R.string.internal_error).orEmpty()
        else -> context()?.getString(R.string.server_error).orEmpty()
    }

    /**
     * The only button is the negative one, labelled alert_ok, and onAny routes its click to
     * callback; the default callback just dismisses, and a custom callback replaces that dismiss
     * call.
     */
    fun showAlert(
        message: String,
        callback: ((dialog: MaterialDialog, dialogAction: DialogAction) -> Unit) = { materialDialog, _ -> materialDialog.dismiss() }
    ) {
        context()?.let {
            MaterialDialog.Builder(it)
                .content(message)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .negativeText(R.string.alert_ok)
                .onAny(MaterialDialog.SingleButtonCallback { dialog, dialogAction ->
                    callback(dialog, dialogAction)
                })
                .show()
        }
    }

    /**
     * Adapts a Java-style SingleButtonCallback to the lambda overload above, so both share the
     * same dialog setup.
     */
    fun showAlert(message: String, callback: MaterialDialog.SingleButtonCallback) =
        showAlert(message) { dialog, action ->
            callback.onClick(dialog, action)
        }

    /**
     * The same one-button dialog, but with a title tinted R.color.green_primary and a fixed
     * handler that only dismisses, so callers get no click notification.
     */
    fun showAlert(title: String, message: String) {
        context()?.let {
            MaterialDialog.Builder(it)
                .content(message)
                .title(title)
                .titleColor(ContextCompat.getColor(context()!!, R.color.green_primary))
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .negativeText(R.string.alert_ok)
                .onAny(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                    }
                })
                .show()
        }
    }

    /**
     * Yes/No confirmation that does not cancel on an outside tap, so the user must pick a button.
     * Each button calls the listener first and then dismisses; a null listener leaves both buttons
     * as plain dismiss.
     */
    fun showAlert(
        message: String,
        listener: OnAlertClickListener?
    ) {
        context()?.let {
            MaterialDialog.Builder(it)
                .content(message)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .negativeText(R.string.alert_no)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.alert_yes)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                        listener?.onClickPositive()
                        materialDialog.dismiss()
                    }
                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                        listener?.onClickNegative()
                        materialDialog.dismiss()
                    }
                })
                .show()
        }
    }

    /**
     * Caller-labelled negative and positive buttons plus a neutral Cancel. The listener sees only
     * positive and negative clicks, while Cancel just dismisses.
     */
    fun showAlert(
        message: String,
        negativeTitle: String,
        positiveTitle: String,
        listener: OnAlertClickListener?
    ) {
        context()?.let {
            MaterialDialog.Builder(it)
                .content(message)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .negativeText(negativeTitle)
                .positiveText(positiveTitle)
                .neutralText(R.string.cancel)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                        listener?.onClickPositive()
                        materialDialog.dismiss()
                    }
                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                        // Unlike onPositive, this handler makes no dismiss call of its own.
                        listener?.onClickNegative()
                    }
                })
                .onNeutral(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                        materialDialog.dismiss()
                    }
                })
                .show()
        }
    }

    /**
     * Same as the overload above, except the neutral label is supplied and optional: with
     * neutralTitle null the dialog has only the two listener buttons.
     */
    fun showAlert(
            message: String,
            negativeTitle: String,
            positiveTitle: String,
            neutralTitle: String?,
            listener: OnAlertClickListener?
    ) {
        context()?.let {
            val builder = MaterialDialog.Builder(it)
                    .content(message)
                    .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                    .negativeText(negativeTitle)
                    .positiveText(positiveTitle)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                            listener?.onClickPositive()
                            materialDialog.dismiss()
                        }
                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                            listener?.onClickNegative()
                        }
                    })
            // The results of neutralText and onNeutral are not kept, so the neutral button reaches
            // builder.show() only because these builder calls change builder itself.
            if (neutralTitle != null) {
                builder.neutralText(neutralTitle)
                    .onNeutral(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                            materialDialog.dismiss()
                        }
                    })
            }
            builder.show()
        }
    }

    /**
     * Passes the possibly null context and the fallback on to the shared themeColor helper.
     */
    fun themeColor(id: Int, alternative: Int = 0): Int = com.quadelor.main.common.themeColor(context(), id, alternative)
    /**
     * Without a context this returns alternative, whose default 0 is a fully transparent color
     * int.
     */
    fun color(id: Int, alternative: Int = 0): Int = context()?.let { ContextCompat.getColor(it, id) } ?: alternative
    /**
     * alternative is a lambda, so the fallback drawable is only built when context() is null or
     * getDrawable yields null.
     */
    fun drawable(id: Int, alternative: (() -> Drawable) = { PlaceHolders.transparentRect(1, 1) }): Drawable =
        context()?.let { ResourcesCompat.getDrawable(it.resources, id, context()?.theme) }
            ?: alternative()

    /**
     * Every task entry point delegates to the single companion tasksController, so work started
     * from any view runs through the same controller.
     */
    fun executeAsync(callback: LoaderTaskCallback) =
        tasksController.executeAsync(callback)

    fun execute(callback: LoaderTaskCallback) =
        tasksController.execute(callback)

    fun executeAsync(quickTask: QuickTask<*, *, *>) =
        tasksController.executeAsync(quickTask)

    fun executeAsync(callback: DataBaseLoaderCallback) =
        tasksController.executeAsync(callback)

    /**
     * The snackbar is anchored on parentLayout, and its message colour is set before show(), so
     * the text is already white when first drawn.
     */
    fun showSnackBar(parentLayout: View, message: String) {
        val snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG)
        // Force white message text on the snackbar
        com.quadelor.main.common.attempt {
            // Assumes the snackbar's first child is a SnackbarContentLayout; with any other layout
            // the cast throws ClassCastException, so the block is passed to attempt rather than
            // run inline.
            val textView =
                (snackbar.view as ViewGroup)
                    .getChildAt(0)
                    .let { it as SnackbarContentLayout }
                    .messageView
            textView?.setTextColor(Color.WHITE)
        }

        snackbar.show()
    }

    /**
     * Forwards the event to BusProvider.
     */
    fun postEvent(event: BaseEvent) = BusProvider.post(event)

    /**
     * Receives the positive and negative clicks of the showAlert overloads that take it; the
     * neutral button never reaches it.
     */
    interface OnAlertClickListener {
        fun onClickPositive()
        fun onClickNegative()
    }

    companion object {
        /**
         * Created once, when the companion is initialised, and shared by every BaseView
         * implementer; the default methods above refer to it unqualified.
         */
        val tasksController = BackgroundTasksController()
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
     * none, so call this from a Looper thread such as the main thread; block then runs on that
     * thread after delay milliseconds. This constructor is deprecated, which the interface's
     * DEPRECATION suppression covers.
     */
    fun doWithDelay(delay: Long, block: () -> Unit) {
        Handler().postDelayed({ block() }, delay)
    }
}
