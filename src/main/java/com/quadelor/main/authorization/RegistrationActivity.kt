/*
 * Collects sign-up details, checks them in the form fields and sends a registration request
 * through executeAsync. initViews attaches validators to the email, login and password fields and
 * wires the button; a click runs isDataValid, then builds a RegistrationForm and hands a
 * RegistrationTask to executeAsync. The task shows a progress dialog before the request and
 * dismisses it on either outcome. On success it returns an AuthorizedUserInfo to the caller as the
 * "info" extra with RESULT_OK and closes the screen; on failure it shows the server's error lines
 * or a message for the error code.
 */
package com.quadelor.main.authorization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.authorization.api.RegistrationRequest
import com.quadelor.main.authorization.api.RegistrationResponse
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.authorization.models.RegistrationError
import com.quadelor.main.authorization.models.RegistrationForm
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.framework.validator.LengthValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator

class RegistrationActivity: CISBaseActivity() {

    override fun getSection(): FAManager.Section = FAManager.Section.AUTHORIZATION

    @BindView(R.id.name)
    @JvmField
    var name: MaterialEditText? = null

    @BindView(R.id.email)
    @JvmField
    var email: MaterialEditText? = null

    @BindView(R.id.login)
    @JvmField
    var login: MaterialEditText? = null

    @BindView(R.id.password)
    @JvmField
    var password: MaterialEditText? = null

    @BindView(R.id.password2)
    @JvmField
    var password2: MaterialEditText? = null

    @BindView(R.id.registartion)
    @JvmField
    var registration: Button? = null

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    override fun getScreenName(): String {
        return "Registration screen"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        sendFAScreen()

        injectViews()
        initToolbar(toolbar)
        setTitle(getString(R.string.title_registration))
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)

        initViews()
    }

    /**
     * The field validators run first, and the password match is checked only after all four fields
     * pass; the name field is never checked, so it may be empty.
     */
    private fun isDataValid(): Boolean {
        if (!validate(email, login, password, password2)) {
            return false
        }

        val p1 = password!!.text!!.toString()
        val p2 = password2!!.text!!.toString()

        if (p1 != p2) {
            showAlert(getString(R.string.passwords_must_be_same))
            return false
        }

        return true
    }

    /**
     * Every field is validated even after one fails, so each field shows its own error at the same
     * time; a null field counts as a failure.
     */
    private fun validate(vararg mets: MaterialEditText?): Boolean {
        var ok = true

        for (met in mets) {
            if (met == null || !met.validate()) {
                ok = false
            }
        }

        return ok
    }

    /**
     * The email must match Android's email pattern, the login must be non-empty with 2 to 1000
     * characters, and both password fields must be non-empty with 6 to 1000 characters.
     */
    private fun initViews() {
        // add validators
        email!!.addValidator(
            RegexpValidator(
                getString(R.string.empty_email),
                Patterns.EMAIL_ADDRESS.pattern()
            )
        )
        // The login gets two rules, so a one-letter login passes the emptiness check but fails the
        // length rule.
        login!!.addValidator(
            EmptyValidator(getString(R.string.enter_login))
        )
        login!!.addValidator(
            LengthValidator(2, 1000, getString(R.string.login_must_have_2_symbols))
        )
        password!!.addValidator(
            EmptyValidator(getString(R.string.enter_password))
        )
        password2!!.addValidator(
            EmptyValidator(getString(R.string.enter_password))
        )
        password!!.addValidator(
            LengthValidator(6, 1000, getString(R.string.password_must_have_6_symbols))
        )
        password2!!.addValidator(
            LengthValidator(6, 1000, getString(R.string.password_must_have_6_symbols))
        )

        // Nothing is sent unless isDataValid passes, and the name goes into the form without any
        // check.
        registration!!.setOnClickListener {
            if (isDataValid()) {
                val regForm = RegistrationForm(
                    login!!.text!!.toString(),
                    email!!.text!!.toString(),
                    password!!.text!!.toString(),
                    name!!.text!!.toString()
                )
                executeAsync(RegistrationTask(regForm))
            }
        }
    }

    /**
     * This is an inner class so it can use the activity's dialogs, toasts and result;
     * progressDialog is set in onPreExecute, and both finish callbacks dismiss it with !!, so it
     * must exist by then.
     */
    inner class RegistrationTask(private val form: RegistrationForm): LoaderTaskCallback {
        private var progressDialog: MaterialDialog? = null

        override fun onPreExecute() {
            progressDialog = showProgress(getString(R.string.registration_in_progress))
        }

        /**
         * The request is built from the form captured when the button was clicked.
         */
        override fun runTaskBody() = RegistrationRequest(form).executeRequest()

        override fun onTaskFinish(response: BaseApiResponse) {
            progressDialog!!.dismiss()
            // The success toast fills the registration_success template with the login and
            // Config.SITE_URL.
            showToast(String.format(getString(R.string.registration_success), form.login, Config.SITE_URL))

            val userInfo = AuthorizedUserInfo()
            userInfo.picture = ""
            // The response is cast to RegistrationResponse, and its result is stored as the auth
            // token.
            userInfo.authToken = (response as RegistrationResponse).result
            // The display name falls back to the login when the name is null or empty, so an empty
            // name with the login "demo" gives "demo".
            userInfo.name = if (form.name != null && form.name != "") form.name else form.login
            userInfo.regType = ""
            userInfo.email = form.email
            userInfo.userId = ""

            val data = Intent()
            // The caller reads the user info from the "info" extra of this RESULT_OK intent.
            data.putExtra("info", userInfo)
            setResult(Activity.RESULT_OK, data)

            finish()
        }

        override fun onTaskFinishWithError(errorCode: Int, error: Throwable) {
            progressDialog!!.dismiss()
            // A RegistrationError puts each message on its own line with a trailing newline, so
            // messages a and b give "a\nb\n"; any other error is turned into a message from its
            // code.
            if (error is RegistrationError) {
                val builder = StringBuilder()
                for (s in error.errors) {
                    builder.append(s).append("\n")
                }
                showAlert(builder.toString())
            } else {
                showAlert(getErrorMessage(errorCode))
            }
        }
    }
}
