/*
 * Base class for the app's screens. It takes shared settings from the injector, locks phones to
 * portrait, and keeps the activity registered on the event bus while it lives. Fragment and dialog
 * operations go through a FragmentHelper, and MaterialDialog dialogs get the theme's background
 * color. Navigation calls get fade transitions. Permission requests use a single pending
 * PermissionAction, which is resolved in onRequestPermissionsResult. The fragment helpers depend
 * on onCreate having run first.
 */
package com.quadelor.main.common.view.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.common.extensions.hasPermission
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.framework.async.BackgroundTasksController
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.FragmentHelper
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.UserSettings
import java.lang.reflect.Field
import java.util.Date
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

abstract class BaseActivity : AppCompatActivity(), BaseView {

    override fun context(): Context = this

    /**
     * These four values are read from injector when the activity object is constructed, which is
     * before onCreate. They are final, so subclasses cannot replace them.
     */
    final override val userSettings: UserSettings = injector.userSettings
    final override val appSettings: AppSettings = injector.appSettings
    final override val authSettings: AuthSettings = injector.authSettings
    final override val faManager: FAManager = injector.analyticsManager

    override val app: App get() = application as App

    private val tasksController = BackgroundTasksController()

    /**
     * Holds the most recently shown calendar. It is not cleared by hideCalendar, so
     * isCalendarShown depends on the fragment's isAdded state rather than on this being null.
     */
    private var calendarFragment: CalendarFragment? = null
    /**
     * Only one request can be pending. Calling requestPermission again before the result arrives
     * replaces it, and the earlier action's callbacks never run.
     */
    private var permissionAction:PermissionAction? = null

    /**
     * code is the request code that onRequestPermissionsResult matches on. main is the only
     * permission that decides whether access is granted. additional is optional, and no constant
     * here sets it.
     */
    enum class Permission(val code:Int, val main: String, val additional: String? = null) {
        LOCATION(1101,android.Manifest.permission.ACCESS_FINE_LOCATION),
        WRITE_EXTERNAL_STORAGE(1102, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
        GET_ACCOUNTS(1103, android.Manifest.permission.GET_ACCOUNTS);

        /**
         * Null entries are dropped. For example, LOCATION yields a one-element array containing
         * ACCESS_FINE_LOCATION.
         */
        fun getPermissions() = listOf(main,additional).filterNotNull().toTypedArray()
    }

    /**
     * Assigned in onCreate and released in onDestroy. Any fragment helper called before onCreate
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var fragHelper: FragmentHelper
        private set

    protected fun injectViews() {
        ButterKnife.bind(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Registration here is paired with unregister in onDestroy, so the activity receives bus
        // events only between those two calls.
        BusProvider.register(this)
        fragHelper = FragmentHelper(this)
        setTheme(getThemeId())
    }

    public override fun onDestroy() {
        super.onDestroy()
        fragHelper.release()
        BusProvider.unregister(this)
    }

    /**
     * The up button is always enabled. When menu is true, its arrow is replaced by ic_menu, and
     * the click still arrives as the home item.
     */
    fun initToolbar(toolbar: Toolbar?, menu: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (menu) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
        }
    }

    fun initToolbar(toolbar: Toolbar?) {
        initToolbar(toolbar, false)
    }

    fun setTitle(title: String) {
        supportActionBar?.title = title;
    }

    protected fun replaceFragment(layoutId: Int, fragment: Fragment) {
        fragHelper.replaceFragment(layoutId, fragment)
    }

    /**
     * The helper's overload takes the fragment before the layout id. Only this wrapper's parameter
     * order differs.
     */
    protected fun replaceFragment(layoutId: Int, fragment: Fragment, enterAnimation: Int, exitAnimation: Int) {
        fragHelper.replaceFragment(fragment, layoutId, enterAnimation, exitAnimation);
    }

    protected fun replaceFragment(layoutId: Int, fragment: Fragment, tag: String) {
        fragHelper.replaceFragment(layoutId, fragment, tag)
    }

    protected fun removeFragment(fragment: Fragment) {
        fragHelper.remove(fragment)
    }

    protected fun addFragment(fragment: Fragment, layoutId: Int, addToBackStack: Boolean) {
        fragHelper.addFragment(fragment, layoutId, addToBackStack)
    }

    protected fun addFragment(fragment: Fragment, layoutId: Int, enterAnimation: Int, exitAnimation: Int, addToBackStack: Boolean) {
        fragHelper.addFragment(fragment, layoutId, enterAnimation, exitAnimation, addToBackStack)
    }

    protected fun hasFragmentsInStack(): Boolean = fragHelper.hasFragmentsInStack()

    fun showDialog(dialog: DialogFragment) {
        fragHelper.showFragmentDialog(dialog)
    }

    protected fun clearBackStack() {
        fragHelper.clearBackStack()
    }

    /**
     * The dialog is returned because it has no buttons and shows indeterminate progress. The
     * caller must dismiss it.
     */
    fun showProgress(msg: String): MaterialDialog {
        return MaterialDialog.Builder(this)
                .content(msg)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .progress(true, 0)
                .show()
    }

    /**
     * alwaysCallInputCallback makes the callback fire on every text change, not only on confirm.
     * The false passed to input disallows empty input. The positive button notifies the listener
     * and then dismisses. The negative button only notifies the listener.
     */
    fun showInputDialog(title: String, hintResId: Int, inputType: Int, callback: MaterialDialog.InputCallback, listener: BaseView.OnAlertClickListener?) {
        MaterialDialog.Builder(this)
                .title(title)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .inputType(inputType)
                .positiveText(R.string.alert_ok)
                .negativeText(R.string.cancel)
                .alwaysCallInputCallback()
                .input(hintResId, 0, false, callback)
                .onPositive({ materialDialog, dialogAction ->
                    listener?.onClickPositive()
                    materialDialog.dismiss()
                })
                .onNegative({ materialDialog, dialogAction ->
                    listener?.onClickNegative()
                })
                .show()
    }

    /**
     * selectedIndex is the row pre-checked when the dialog opens. autoDismiss closes the dialog
     * after a button press.
     */
    fun showSingleChoiceDialog(title: String, items: List<String>, selectedIndex: Int, callbackSingleChoice: MaterialDialog.ListCallbackSingleChoice) {
        MaterialDialog.Builder(this)
                .title(title)
                .items(items)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .itemsCallbackSingleChoice(selectedIndex, callbackSingleChoice)
                .autoDismiss(true)
                .positiveText(getString(R.string.alert_ok))
                .show()
    }

    /**
     * Converts the array so both overloads share one builder setup.
     */
    fun showSingleChoiceDialog(title: String, items: Array<String>, selectedIndex: Int, callbackSingleChoice: MaterialDialog.ListCallbackSingleChoice) {
        showSingleChoiceDialog(title, items.toList(), selectedIndex, callbackSingleChoice)
    }


    /**
     * Tapping an item reports it through itemsCallback. Unlike the single-choice dialog, the title
     * color is also set from the theme here.
     */
    fun showListDialog(title: String, items: Array<String>, callbackSingleChoice: MaterialDialog.ListCallback) {
        val dialog = MaterialDialog.Builder(this).title(title)
        dialog.items(*items)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .titleColor(themeColor(R.attr.textMainColor))
                .itemsCallback(callbackSingleChoice)
                .positiveText(getString(R.string.alert_ok))
                .show()
    }

    fun showListDialog(title: String, items: List<String>, callbackSingleChoice: MaterialDialog.ListCallback) {
        val dialog = MaterialDialog.Builder(this).title(title)
        dialog.items(items)
                .backgroundColor(themeColor(R.attr.mainBackgroundColor))
                .titleColor(themeColor(R.attr.textMainColor))
                .itemsCallback(callbackSingleChoice)
                .positiveText(getString(R.string.alert_ok))
                .show()
    }

    /**
     * The soft keyboard is hidden through the focused view's window token. When nothing has focus
     * there is no token, so the method does nothing.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    protected fun hideView(view: View) {
        UIController.hideView(view)
    }

    protected fun showView(view: View) {
        UIController.showView(view)
    }

    protected fun switchViewState(view: View, showAsGone: Boolean) {
        UIController.switchViewState(view, showAsGone)
    }

    /**
     * If no installed app can handle an implicit intent, the error is shown as an alert instead of
     * crashing. The fade transition is applied only when the start succeeds.
     */
    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } catch (e: ActivityNotFoundException) {
            showAlert(getString(R.string.no_activity_error))
        }

    }

    /**
     * Builds an explicit intent for T and lets block add extras. It then goes through the override
     * above, so the fade and the error handling still apply. Example: startActivity<SomeActivity>
     * { putExtra("k", 1) }.
     */
    inline fun <reified T : BaseActivity> startActivity(noinline block: (Intent.() -> Unit)? = null) {
        val intent = Intent(this, T::class.java)
        block?.invoke(intent)
        startActivity(intent)
    }


    /**
     * Same guard and transition as startActivity, for launches that expect a result.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } catch (e: ActivityNotFoundException) {
            showAlert(getString(R.string.no_activity_error))
        }
    }

    /**
     * The fade is applied after finishing so that closing matches the opening transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Gives back navigation the same fade as the other navigation calls.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * The calendar is added to the back stack, so back removes it with its slide-out animation.
     * invalidateOptionsMenu lets the menu be rebuilt against isCalendarShown.
     */
    fun showCalendarInLayout(layoutId: Int, selectedDate: Date, listener: CalendarFragment.CalendarFragmentListener, toolbarPlaceHolder: Boolean) {
        val fragment = CalendarFragment.newInstance(selectedDate, listener, toolbarPlaceHolder)
        calendarFragment = fragment
        fragHelper.addFragment(fragment, layoutId, R.anim.calendar_slide_in, R.anim.calendar_slide_out, true)
        invalidateOptionsMenu()
    }

    fun hideCalendar() {
        // Returns quietly if no calendar was ever shown. Otherwise the last one is removed with
        // the slide-out animation, and the menu is refreshed again.
        calendarFragment ?: return
        fragHelper.remove(calendarFragment!!, R.anim.calendar_slide_out)
        invalidateOptionsMenu()
    }

    val isCalendarShown: Boolean get() = calendarFragment?.isAdded ?: false

    fun showShowCase(view: View, id: String, title: String, subTitle: String) {
        // Showcase hints are not displayed
    }

    fun showShowCaseNoView(view: View, id: String, title: String, subTitle: String){
        // Showcase hints are not displayed
    }

     private fun prepareShowcase(view: View, id: String, title: String, subTitle: String): MaterialShowcaseView.Builder{
        val builder = MaterialShowcaseView.Builder(this)
                .setTarget(view)
                .setDismissText(title)
                .setContentText(subTitle)
                .setDismissOnTouch(true)
                .setTargetTouchable(true)
                .setMaskColour(themeColor(R.attr.shadowDarkColor))
                .setDelay(400)
                .singleUse(id)
        return builder
    }

    private fun dismissShowCaseClick(showcaseView: MaterialShowcaseView) {
        showcaseView.javaClass.declaredFields
                .forEach {
                    field: Field ->
                    field.isAccessible = true
                    if (field.name.equals("mDismissButton",true)) {
                        try {
                            val tvDismiss = field.get(showcaseView) as TextView
                            tvDismiss.isClickable = false
                            tvDismiss.isEnabled = false
                            return
                        } catch (e1: IllegalAccessException) {
                            e1.printStackTrace()
                        }
                    }
                }
    }

    /**
     * Resolves the color against the current theme, so themed color resources follow the light or
     * dark choice.
     */
    fun getColorFor(color: Int) = ResourcesCompat.getColor(resources, color, theme)


   /**
    * If the resource lookup returns null, the method returns the PlaceHolders.rect(1,1,0) drawable
    * instead, so callers never receive null.
    */
   fun getDrawableFor(drawable: Int): Drawable {
       return ResourcesCompat.getDrawable(resources, drawable, theme) ?: PlaceHolders.rect(1,1,0)
   }

    /**
     * Reads the theme's actionBarSize and converts it to pixels. For example, 56dp at density 2.0
     * gives 112. The method returns 0 when the theme does not define the attribute.
     */
    fun getActionBarHeight(): Int {
        val tv = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }
        return 0
    }

    /**
     * Both callbacks are optional. Any callback left null is skipped when the result is
     * dispatched.
     */
    class PermissionAction(val token:Permission) {
        var onGranted: (() -> Unit)? = null
        var onDenied: (() -> Unit)? = null

        fun onGranted(block: () -> Unit) {this.onGranted = block}
        fun onDenied(block: () -> Unit) {this.onDenied = block}
    }

    /**
     * block runs first so the callbacks exist before any check. If main is already held, onGranted
     * runs synchronously and nothing is stored as pending. Otherwise the action is stored, and the
     * system request is sent with token.code.
     */
    fun requestPermission(token: Permission, block: PermissionAction.() -> Unit) {
        val permissionAction = PermissionAction(token)
        block(permissionAction)
        if(hasPermission(token.main))
            permissionAction.onGranted?.invoke()
        else {
            this.permissionAction = permissionAction
            ActivityCompat.requestPermissions(this,token.getPermissions(),token.code)
        }
    }

    /**
     * An explicitly chosen theme is used as is. The System theme follows the device night mode:
     * UI_MODE_NIGHT_YES gives Dark, while NIGHT_NO or undefined gives Light.
     */
    fun getThemeId() = if (userSettings.currentThemeId != R.style.CisTheme_System) userSettings.currentThemeId
            else if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) R.style.CisTheme_Light else R.style.CisTheme_Dark


    /**
     * Final so subclasses cannot bypass this dispatch. Results are matched by request code to the
     * single pending action. Every result is also passed to the superclass, so hosted fragments
     * and result launchers still receive theirs.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode) {
            // If no action is pending, this branch value is null and can never equal the Int
            // request code, so such results fall to else and are ignored.
            permissionAction?.token?.code -> {
                // Access counts as granted only when the main permission appears in the results as
                // granted. A grant of an additional permission alone does not count.
                for (idx in permissions.indices) {
                    if (permissions[idx] == permissionAction?.token?.main && grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
                        permissionAction?.onGranted?.invoke()
                        return
                    }
                }
                // Reached when the loop finds no grant. This includes an empty permissions array,
                // which a cancelled request produces.
                permissionAction?.onDenied?.invoke()
            }
            else ->
                return
        }
    }

}
