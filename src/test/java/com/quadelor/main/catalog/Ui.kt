package com.quadelor.main.catalog

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.navigation.NavigationView
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.catalog.categories.CategoriesListFragment
import com.quadelor.main.catalog.categories.SubCategoriesListFragment
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.search.CatalogSearchActivity
import com.quadelor.main.catalog.search.CatalogSearchFragment
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** A user's steps on the catalog, review and directory screens, shared by their tests. */
object Ui {

    /** Picks a drawer item, as a tap on it does. */
    fun drawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        AppHost.settle()
    }

    /** The first fragment of this class that the activity shows, at any depth. */
    inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T = fragments(activity.supportFragmentManager).filterIsInstance<T>().first()

    fun fragments(manager: FragmentManager): List<Fragment> =
            manager.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /** Drops Robolectric's record of the screens started so far (it is kept for the whole process). */
    fun drain(activity: Activity) {
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        while (shadowOf(activity).nextStartedActivity != null) continue
    }

    /** Taps a row of a list, as a user does. */
    fun tapRow(list: ListView, position: Int) {
        shadowOf(list).performItemClick(position)
        AppHost.settle()
    }

    /** Drawer "company", then Cafes, then Coffee houses: the list screen of that sub-category. */
    fun openCoffeeHouses(): CatalogListActivity {
        val main = AppHost.start() as MainActivity
        drawer(main, R.id.company)
        val categories = fragment<CategoriesListFragment>(main).view!!.findViewById<ListView>(R.id.list_view)
        assertEquals(listOf("Cafes", "Shops"), texts(categories))
        tapRow(categories, 0)
        val subCategories = fragment<SubCategoriesListFragment>(main).view!!.findViewById<ListView>(R.id.list_view)
        assertEquals(listOf("Bars", "Coffee houses"), texts(subCategories))
        drain(main)
        tapRow(subCategories, 1)
        return next(main) as CatalogListActivity
    }

    /** Drawer "company", the search in its menu, a query, then the first result: that company's screen. */
    fun openCompany(query: String, main: MainActivity = AppHost.start() as MainActivity): CatalogDetailsActivity {
        drawer(main, R.id.company)
        val search = menu(main, R.id.search) as CatalogSearchActivity
        val fragment = fragment<CatalogSearchFragment>(search)
        fragment.onQueryTextSubmit(query)
        AppHost.settle()
        return tap(row(fragment.view!!.findViewById(R.id.list), 0), search) as CatalogDetailsActivity
    }

    /** Taps an item of the action mode's bar (the contextual menu a long press opens). */
    fun tapActionItem(activity: Activity, id: Int) {
        fun find(view: View): View? = when {
            view is ActionMenuItemView && view.itemData.itemId == id -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
        AppHost.settle()
    }

    /** Picks an item of the screen's options menu and follows what the app starts. */
    fun menu(activity: Activity, id: Int): Activity {
        drain(activity)
        shadowOf(activity).clickMenuItem(id)
        return next(activity)
    }

    /** Taps a view and opens the screen it starts (the record of screens started before is dropped). */
    fun tap(view: View, from: Activity): Activity {
        drain(from)
        view.performClick()
        return next(from)
    }

    /** The screen the app started last from [from], opened once (Robolectric records it as started both ways). */
    fun next(from: Activity): Activity {
        AppHost.settle()
        val intent = shadowOf(from).nextStartedActivityForResult?.intent?.takeIf { it.component != null } ?: shadowOf(from).nextStartedActivity!!
        drain(from)
        // An implicit intent goes to the screen that the manifest names for it, as Android resolves it.
        intent.component = intent.component ?: from.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        return AppHost.launch(intent).also { AppHost.settle() }
    }

    /**
     * A location fix at this point, with the permission granted. The fused location provider of Play services can't
     * run here, so the fix goes to the app's location observer as the provider's callback hands it on.
     */
    fun locate(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication() as App
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.locationObserver.sendData(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
        })
        AppHost.settle()
    }

    /** The device's geocoder: every point is at "Main street 1". */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
                listOf(Address(Locale.US).apply { setAddressLine(0, "Main street 1") })
    }
}
