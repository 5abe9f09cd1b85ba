/*
 * Lets a user sign in with VK, Google, Facebook, a login and password, or through the registration
 * screen, and returns RESULT_OK once signed in. Each social path writes the profile into one
 * shared AuthorizationForm and then calls startAuthorizationTask. That method may first ask for an
 * email, then runs the activity itself as a LoaderTaskCallback: onPreExecute shows progress,
 * runTaskBody sends the request, and onTaskFinish or onTaskFinishWithError handles the reply. The
 * login and password path uses its own anonymous callback instead. On success, the user data is
 * saved through authSettings, the result is set and the screen finishes.
 */
package com.quadelor.main.authorization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.authorization.api.AuthorizationRequest
import com.quadelor.main.authorization.api.AuthorizationResponse
import com.quadelor.main.authorization.api.AuthorizationSignInRequest
import com.quadelor.main.authorization.api.AuthorizationSignInResponse
import com.quadelor.main.authorization.api.FacebookRedirectRequest
import com.quadelor.main.authorization.api.FacebookRedirectResult
import com.quadelor.main.authorization.models.AuthorizationForm
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.authorization.models.FacebookAuthModel
import com.quadelor.main.authorization.models.FbUser
import com.quadelor.main.authorization.models.GoogleAuthModel
import com.quadelor.main.authorization.models.SignInForm
import com.quadelor.main.authorization.models.VKAuthModel
import com.quadelor.main.authorization.models.VKUser
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.log
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.rengwuxian.materialedittext.MaterialEditText
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError

class AuthorizationActivity : CISBaseActivity(), LoaderTaskCallback {

    companion object {
        /**
         * Request code for the registration screen; onActivityResult reads that screen's "info"
         * extra only for this code together with RESULT_OK.
         */
        private var REGISTRATION_REQUEST = 1011
    }

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.email)
    @JvmField
    var login: MaterialEditText? = null
    @BindView(R.id.password)
    @JvmField
    var password: MaterialEditText? = null
    @BindView(R.id.privacy_policy)
    @JvmField
    var privacyPolicy: TextView? = null

    /**
     * Facebook login results reach this manager only because onActivityResult forwards every
     * result to it first.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()

    override fun getSection(): FAManager.Section = FAManager.Section.AUTHORIZATION

    private val vkAuthModel by lazy { VKAuthModel(this@AuthorizationActivity) }
    private val googleAuthModel by lazy { GoogleAuthModel(this@AuthorizationActivity) }
    private val facebookAuthModel = FacebookAuthModel()

    private var progress: MaterialDialog? = null
    /**
     * Profile data collected by the completeLoginWith methods and read by runTaskBody; it is saved
     * in onSaveInstanceState and restored in onCreate.
     */
    private var form: AuthorizationForm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization)

        sendFAScreen()
        injectViews()

        initToolbar(toolbar)
        title = getString(R.string.title_auth)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        // Restores the form saved under "form", so data waiting for an email survives recreation;
        // otherwise it starts empty.
        form = if (savedInstanceState != null && savedInstanceState.containsKey("form")) {
            savedInstanceState.getParcelable<AuthorizationForm>("form")
        } else AuthorizationForm()

        initPrivacyPolicyUI()
    }

    private fun initPrivacyPolicyUI() {
        val spannableString = SpannableString(getString(R.string.title_privacy_policy))
        // The underline runs from index 0 to the full length, so the whole privacy policy title is
        // underlined.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        privacyPolicy?.text = spannableString
        privacyPolicy?.setOnClickListener { this@AuthorizationActivity.onOpenPrivacyPolicy() }
    }

    @OnClick(R.id.auth_enter_with_vk_btn)
    fun onLoginWithVK() {
        vkAuthModel.login(this@AuthorizationActivity)
    }

    @OnClick(R.id.auth_enter_with_google_btn)
    fun onLoginWithGoogle() {
        // Google sign-in starts only after GET_ACCOUNTS is granted; if it is denied, a toast is
        // shown and no sign-in happens.
        requestPermission(BaseActivity.Permission.GET_ACCOUNTS) {
            onGranted {
                googleAuthModel.signIn(this@AuthorizationActivity)
            }
            onDenied {
                showToast(getString(R.string.error_no_access))
            }
        }
    }

    @OnClick(R.id.auth_enter_with_facebook_btn)
    fun onLoginWithFacebook() {
        // Chain: login result, then the user profile is loaded, then completeLoginWithFacebook. A
        // login error shows its message and logs out of Facebook; cancelling does nothing.
        facebookAuthModel.login(this@AuthorizationActivity, facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                loginResult?.let {
                    facebookAuthModel.loadFacebookUserInformation(this@AuthorizationActivity, loginResult, object : FacebookAuthModel.OnFbRequestListener {
                        override fun onCompleted(result: FbUser) {
                            completeLoginWithFacebook(result)
                        }

                        override fun onError(error: String) {
                            // An empty error string shows no alert, so the user sees nothing.
                            if (error.isNotNullOrEmpty()) {
                                showAlert(error)
                            }
                        }
                    })
                }
            }

            override fun onError(exception: FacebookException?) {
                showAlert(exception?.message ?: "")
                facebookAuthModel.logOut()
            }

            override fun onCancel() {}
        })
    }

    @OnClick(R.id.auth_with_login_btn)
    fun onLoginWithEmailOrLoginAndPassword() {
        // A missing view or missing text becomes an empty string, which fails the check below and
        // shows the incorrect login alert.
        val login = login?.text?.toString() ?: ""
        val password = password?.text?.toString() ?: ""
        if (checkLoginAndPasswordIsValid(login, password)) {
            completeLoginWithLoginAndPassword(login, password)
        } else {
            showAlert(getString(R.string.error_incorrect_login_and_password))
        }
    }

    @OnClick(R.id.registartion)
    fun onRegistrationClick() {
        startActivityForResult(Intent(this@AuthorizationActivity, RegistrationActivity::class.java), REGISTRATION_REQUEST)
    }

    /**
     * Every result goes to the Facebook manager and to the VK handler whatever its code; Google
     * and registration results are handled only for their own request codes.
     */
    override fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        facebookCallbackManager.onActivityResult(requestCode, responseCode, data)
        if (requestCode == GoogleAuthModel.RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            completeLoginWithGooglePlus(task)
        }
        processVKAuthActivityResult(requestCode, responseCode, data)
        if (requestCode == REGISTRATION_REQUEST && responseCode == Activity.RESULT_OK) {
            // A null "info" extra does nothing, because completeAuthorizationWithSuccess ignores
            // null.
            completeAuthorizationWithSuccess(data?.getParcelableExtra<AuthorizedUserInfo>("info"))
        }
        super.onActivityResult(requestCode, responseCode, data)
    }

    private fun processVKAuthActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        // When a token arrives, the VK profile is loaded, passed to completeLoginWithVK and the VK
        // session is logged out. On error, the message is shown if it is not empty and the session
        // is also logged out.
        VKSdk.onActivityResult(requestCode, responseCode, data, object : VKCallback<VKAccessToken> {

            override fun onResult(res: VKAccessToken) {
                vkAuthModel.loadUserInfo(this@AuthorizationActivity, res, object : VKAuthModel.OnVKRequestListener<VKUser> {
                    override fun onSuccess(user: VKUser) {
                        user?.let {
                            this@AuthorizationActivity.completeLoginWithVK(it)
                        }
                        vkAuthModel?.logout()
                    }

                    override fun onError(error: String) {
                        if (error.isNotNullOrEmpty()) {
                            showAlert(error)
                        }
                    }
                })
            }

            override fun onError(error: VKError) {
                if (error.errorMessage.isNotNullOrEmpty()) {
                    showAlert(error.errorMessage)
                }
                vkAuthModel.logout()
            }
        })
    }

    internal fun completeLoginWithVK(user: VKUser?) {
        user?.let {
            // The display name joins first and last name with one space, e.g. name "Ann" and
            // lastName "Lee" give "Ann Lee".
            form?.initSocialAuthForm(ApiManager.Auth.RegType.VKONTAKTE, "%s %s".format(it.name, it.lastName), it.photo, it.email, it.id)
            startAuthorizationTask()
        }
    }

    /**
     * Access is revoked and the account signed out whether or not sign-in worked; any exception,
     * including the ApiException from getResult, is only logged.
     */
    private fun completeLoginWithGooglePlus(authTask: Task<GoogleSignInAccount>) = try {
        if (authTask.isSuccessful) {
            // listOfNotNull drops missing name parts, so givenName "Ann" with a null familyName
            // gives "Ann". A missing photo becomes an empty string.
            authTask.getResult(ApiException::class.java)?.let { user ->
                form?.initSocialAuthForm(ApiManager.Auth.RegType.GOOGLE_PLUS, listOfNotNull(user.givenName, user.familyName).joinToString(" "), user.photoUrl?.toString() ?: "", user.email, user.id)
                startAuthorizationTask()
            }
        }
        googleAuthModel.revokeAccess()
        googleAuthModel.signOut()
    } catch (ex: Throwable) {
        ex.log()
    }

    internal fun completeLoginWithFacebook(user: FbUser?) {
        user?.let {
            // A profile without a userId is ignored. For a valid one, the Facebook session is
            // logged out before the request starts.
            if (user.userId.isNotNullOrEmpty()) {
                form?.initSocialAuthForm(ApiManager.Auth.RegType.FACEBOOK, user.userName, user.getPhotoUrl(this), user.userEmail, user.userId)
                LoginManager.getInstance().logOut()
                startAuthorizationTask()
            }
        }
    }

    private fun completeLoginWithLoginAndPassword(login: String?, password: String?) {
        // If either value is empty, no request is made and no message is shown.
        if (login.isNotNullOrEmpty() && password.isNotNullOrEmpty())
            execute(object : LoaderTaskCallback {
                override fun onPreExecute() {
                    progress = showProgress(getString(R.string.authorization))
                }

                override fun runTaskBody(): BaseApiResponse {
                    return AuthorizationSignInRequest(SignInForm(login!!, password!!)).executeRequest()
                }

                override fun onTaskFinish(response: BaseApiResponse) {
                    progress?.dismiss()
                    (response as? AuthorizationSignInResponse)?.result?.let {
                        if (it.isAuthSuccess) {
                            // Fall back to the entered login when the server returns no name
                            if (it.name == null || it.name.equals("", true)) {
                                it.name = login
                            }
                            completeAuthorizationWithSuccess(it)
                        } else {
                            // A failed sign-in shows an alert only when the server sends an error
                            // description.
                            it.authorizationError?.errorDescription?.let {
                                showAlert(it)
                            }
                        }
                    }
                }

                override fun onTaskFinishWithError(errorCode: Int, ex: Throwable) {
                    progress?.dismiss()
                    showAlert(getErrorMessage(errorCode))
                }
            })
    }

    /**
     * Used when a social profile has no email. OK with non-empty text stores the email on the form
     * and starts the activity's own task. Empty text or cancel leaves the form unchanged and sends
     * nothing.
     */
    private fun requestEmail() {
        val view = LayoutInflater.from(this@AuthorizationActivity).inflate(R.layout.dialog_input_email, null)
        val emailLabel = view.findViewById<EditText>(R.id.email)

        MaterialDialog.Builder(this@AuthorizationActivity)
            .title(getString(R.string.email_title))
            .positiveText(getString(android.R.string.ok))
            .negativeText(getString(R.string.cancel))
            .negativeColorRes(R.color.gray_dark)
            .positiveColorRes(R.color.green_primary)
            .customView(view, true)
            .onPositive { _, _ ->
                if (emailLabel.text.isNotNullOrEmpty()) {
                    form?.apply { this.email = emailLabel.text.toString() }
                    // Runs the activity's own callbacks, the same as startAuthorizationTask does
                    // when an email is already present.
                    execute(this@AuthorizationActivity)
                }
            }
            .build()
            .show()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        form?.let {
            bundle.putParcelable("form", it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow closes the screen without setting a result.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Common entry for the social paths: a form that fails isAuthValid is dropped silently, and a
     * form without an email goes through requestEmail before any request.
     */
    private fun startAuthorizationTask() {
        form?.let {
            if (it.isAuthValid) {
                if (!it.isHasEmail()) {
                    requestEmail()
                } else {
                    execute(this@AuthorizationActivity)
                }
            }
        }
    }

    /**
     * The activity's own task callbacks serve only the social flow; the login and password path
     * uses a separate callback.
     */
    override fun onPreExecute() {
        progress = showProgress(getString(R.string.authorization))
    }

    override fun runTaskBody(): BaseApiResponse {
        // Facebook photo links are replaced with their resolved redirect target
        if (ApiManager.Auth.RegType.FACEBOOK.toString().equals(form?.regType, true)) {
            // The cast expects the redirect request to return a FacebookRedirectResult; an empty
            // result keeps the original photo link.
            val result = FacebookRedirectRequest(form?.userPhoto ?: "").executeRequest() as FacebookRedirectResult
            if (result.result.isNotNullOrEmpty()) {
                form?.userPhoto = result.result
            }
        }

        // The form must be non-null here; in that case the request is sent with it as it stands,
        // including the updated photo.
        return AuthorizationRequest(form!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        val result = (response as AuthorizationResponse)
        progress?.dismiss()
        // Success saves and finishes; a failure shows the server's error description when there is
        // one.
        if (result.result!!.isAuthSuccess) {
            completeAuthorizationWithSuccess(result.result)
        } else {
            result.result?.authorizationError?.errorDescription?.let {
                showAlert(it)
            }
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, ex: Throwable) {
        progress?.dismiss()
        // getErrorMessage turns the task's error code into the alert text.
        showAlert(getErrorMessage(errorCode))
    }

    /**
     * A null user leaves the screen open with no message.
     */
    private fun completeAuthorizationWithSuccess(user: AuthorizedUserInfo?) {
        user?.let {
            showToast(getString(R.string.authorization_success))
            saveUserDataAndFinishSuccess(it)
        }
    }

    private fun saveUserDataAndFinishSuccess(userInfo: AuthorizedUserInfo) {
        // User data is saved before RESULT_OK is set and the screen finishes, so the caller gets
        // the result after the data is stored.
        authSettings.saveUserData(userInfo)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the menu has no items; the home arrow is
        // handled in onOptionsItemSelected.
        return true
    }

    /**
     * Both values must be non-empty, e.g. login "user" with password "" gives false.
     */
    private fun checkLoginAndPasswordIsValid(login: String?, password: String?) = login.isNotNullOrEmpty() && password.isNotNullOrEmpty()

    override fun getScreenName(): String = "Authorization screen"
}
