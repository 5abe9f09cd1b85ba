/*
 * Runs the launch screen. Once the logo and layout are attached to the window, it reveals or fades
 * in the logo while panning the background, and the end of that animation decides what comes next.
 * With no site configured it opens CitySelectionActivity for a result; otherwise it opens
 * MainActivity directly or runs the updates task through onPreExecute, runTaskBody, then
 * onTaskFinish or onTaskFinishWithError. The task stores fetched updates and contacts, and a
 * response that demands a newer build leads to an update prompt instead of MainActivity.
 */
package com.quadelor.main.splash

import android.animation.Animator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import butterknife.BindView
import com.quadelor.main.Config
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.common.PanningAnimator
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.preferences.ContactsPrefs
import com.quadelor.main.splash.api.UpdatesRequest
import com.quadelor.main.splash.api.UpdatesResponse
import com.quadelor.main.splash.models.UpdatesEntity
import com.quadelor.main.widget.CircularProgress
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.squareup.picasso.Picasso
import javax.inject.Inject

class SplashActivity : CISBaseActivity(), LoaderTaskCallback {

    @BindView(R.id.splash_background)
    @JvmField
    var background: ImageView? = null

    @BindView(R.id.splash_city_icon)
    @JvmField
    var cityIcon: ImageView? = null

    /**
     * Stores fetched updates and reports whether any are held locally, which lets a failed request
     * still open MainActivity.
     */
    @Inject
    lateinit var mUpdatesDataController: CategoryDataController

    /**
     * One listener serves both the reveal and the fade animation, so either path ends in the same
     * onAnimationEnd routing.
     */
    private val animatorListener = SplashAnimatorListener()
    /**
     * Set from the launching intent's "new_city" extra; when true, the updates task runs even if
     * no sync is due.
     */
    private var newCity = false

    @BindView(R.id.splash_progress_bar)
    @JvmField
    var progressBar: CircularProgress? = null

    @JvmField
    @BindView(R.id.splash_layout)
    var splashLayout: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        setContentView(R.layout.activity_splash)
        // Phones are locked to portrait; tablets may rotate.
        if (!isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        injectViews()
        // Must come after injectViews, because it returns early while cityIcon or splashLayout is
        // still null.
        checkAttachmentViews()

        loadLogo()
        newCity = intent?.getBooleanExtra("new_city", false) ?: false
        MobileAds.initialize(this)

        faManager.refreshUserIdAndParameters()
        // After an app version change, stored user data is cleared before anything loads, and the
        // sync is due (the check stores the new version, so shouldSyncUpdates no longer sees it).
        if (appSettings.isAppVersionChanged) {
            authSettings.clearUserData()
            appSettings.lastUpdateRequestTime = 0
        }
    }

    /**
     * Receives the CitySelectionActivity result. On RESULT_OK the logo is loaded again, the
     * updates task runs and banners are initialized; any other result closes the splash.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            loadLogo()
            execute(this)
            BannerManager.initialize(app)
        } else {
            finish()
        }
    }

    /**
     * Skipped while SITE_URL or SITE_ID is null; the bundled site_logo shows while loading and on
     * failure.
     */
    private fun loadLogo() {
        val siteUrl = Config.SITE_URL
        if (siteUrl != null && Config.SITE_ID != null) {
            val logoUrl = getString(R.string.link_logo_white, siteUrl, Config.SITE_ID)
            Picasso.get().load(logoUrl).placeholder(R.drawable.site_logo).error(R.drawable.site_logo).into(cityIcon)
        }
    }

    /**
     * Uses a reveal on Lollipop and newer and a fade otherwise. The background pans alongside
     * until one of the exit paths cancels it.
     */
    private fun animateScene() {
        if (isLollipop) {
            showRevealAnimation()
        } else {
            showFadeAnimation()
        }
        PanningAnimator
            .instance
            .start(
                1.15f,
                1.2f,
                4000,
                background!!,
                this
            )
    }

    override fun onPreExecute() {
        showView(progressBar!!)
    }

    /**
     * A successful result that requires a newer build is returned before anything is saved, so
     * onTaskFinish routes to the update prompt. Otherwise the updates are saved, the request time
     * is recorded, and contacts and global contacts are written to ContactsPrefs. An error
     * response is returned untouched.
     */
    override fun runTaskBody(): BaseApiResponse {
        val response = UpdatesRequest().executeRequest() as UpdatesResponse
        if (!response.isResponseWithError && response.result != null) {
            val updatesEntity: UpdatesEntity.Android = response.result!!.android!!
            if (needApplicationUpdate(updatesEntity)) return response
            mUpdatesDataController.saveUpdates(response.result)
            appSettings.lastUpdateRequestTime = System.currentTimeMillis()

            with(ContactsPrefs(this)) {
                this.contacts = response.result!!.contacts
                this.globalContacts = response.result!!.globalContacts
            }
        }
        return response
    }

    /**
     * Expects a non-null result. When the build is too old, Lollipop and newer ask the Play update
     * API first and prompt only if an update is available; older versions prompt straight away.
     * Otherwise MainActivity opens and the splash finishes, so Back does not return to it.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        PanningAnimator.instance.cancel()
        hideView(progressBar!!)

        val updatesEntity = (response as UpdatesResponse).result!!.android
        if (needApplicationUpdate(updatesEntity!!)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkUpdates()
            } else {
                requestUpdate()
            }

        } else {
            startMainActivity()
            finish()
        }
    }

    /**
     * If earlier updates are stored locally, the app proceeds with them. With nothing stored, a
     * retry dialog appears on a live activity: the positive button reruns the task and the
     * negative button closes the splash.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        hideView(progressBar!!)
        if (mUpdatesDataController.isUpdatesTablesNotEmpty()) {
            PanningAnimator.instance.cancel()
            startMainActivity()
            finish()
        } else {
            if (!isFinishing) {
                val message = String.format("%s\n\n%s?", getErrorMessage(errorCode), getString(R.string.try_again))
                showAlert(message, object : BaseView.OnAlertClickListener {
                    override fun onClickPositive() {
                        execute(this@SplashActivity)
                    }

                    override fun onClickNegative() {
                        finish()
                    }
                })
            }
        }
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    private inner class SplashAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * An empty or null SITE_URL opens the city picker with REQUEST, and onActivityResult
         * continues from there. Otherwise banners start, and the task runs only if a sync is due
         * or newCity is set; if neither holds, MainActivity opens directly.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (Config.SITE_URL.isNullOrEmpty()) {
                startActivityForResult(Intent(this@SplashActivity, CitySelectionActivity::class.java), REQUEST)
            } else {
                BannerManager.initialize(app)
                if (appSettings.shouldSyncUpdates() || newCity) {
                    execute(this@SplashActivity)
                } else {
                    PanningAnimator.instance.cancel()
                    startMainActivity()
                    finish()
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.green_primary)
        }
    }

    /**
     * Retries through doWithDelay(300) until both views are attached, because a circular reveal
     * cannot start on a detached view and needs laid-out sizes. If either view is null it stops
     * without animating.
     */
    fun checkAttachmentViews() {
        if (cityIcon == null || splashLayout == null) return
        if (!ViewCompat.isAttachedToWindow(cityIcon!!) || !ViewCompat.isAttachedToWindow(splashLayout!!)) {
            doWithDelay(300) { checkAttachmentViews() }
        } else {
            animateScene()
        }
    }

    private fun showFadeAnimation() {
        cityIcon!!.visibility = View.VISIBLE
        cityIcon!!.alpha = 0f
        cityIcon!!.animate()
            .alpha(1f)
            .setDuration(2000L)
            .setListener(animatorListener)
            .start()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun showRevealAnimation() {
        cityIcon!!.visibility = View.INVISIBLE
        val cx = cityIcon!!.width / 2
        val cy = cityIcon!!.height / 2
        val radius = Math.max(cityIcon!!.width, cityIcon!!.height)
        val anim = ViewAnimationUtils.createCircularReveal(cityIcon, cx, cy, 0f, radius.toFloat())
        anim.duration = 2000L
        anim.addListener(animatorListener)
        cityIcon!!.visibility = View.VISIBLE
        anim.start()
    }

    /**
     * Restarts the panning with the same arguments; cancelling first leaves a single run on the
     * shared PanningAnimator instance.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        PanningAnimator.instance.cancel()
        PanningAnimator.instance.start(1.15f, 1.2f, 4000, background!!, this)
    }

    // True when this build's version code is below the required minimum
    private fun needApplicationUpdate(updatesEntity: UpdatesEntity.Android): Boolean {
        // For example, a minimalVersionCode of 20033 needs an update, while 20032 or less does
        // not.
        return 20032 < updatesEntity.minimalVersionCode
    }

    /**
     * The update button opens the store listing through the market scheme and falls back to the
     * web page when no app handles that intent; both buttons then finish the splash.
     */
    private fun requestUpdate() {
        val messageFormat = getString(R.string.request_update)
        val message = java.lang.String.format(messageFormat, this.getString(R.string.app_name))
        showAlert(message, getString(R.string.exit), getString(R.string.update), null, object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                val appPackageName = packageName
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
                finish()
            }

            override fun onClickNegative() {
                finish()
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun checkUpdates() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo?> {
            override fun onSuccess(result: AppUpdateInfo?) {
                if (result!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    requestUpdate()
                } else {
                    startMainActivity()
                    finish()
                }
            }
        })
    }

    companion object {
        /**
         * Request code used when launching CitySelectionActivity for a result.
         */
        private const val REQUEST = 101
    }

}
