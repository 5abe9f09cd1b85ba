/*
 * Callbacks for showing errors, alerts, toasts and a returned progress dialog.
 */
package com.quadelor.main.comments

import com.afollestad.materialdialogs.MaterialDialog

interface DialogInteractionListener {
    fun showError(resId: Int, errorCode: Int)

    fun showAlert(messageId: Int)

    fun showToast(messageId: Int)

    fun showProgress(): MaterialDialog
}
