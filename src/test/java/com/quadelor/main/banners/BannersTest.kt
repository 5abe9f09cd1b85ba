/*
 * Checks how banners reach the screens under Robolectric. It covers BannerManager's answers per
 * BannerPlace after the app starts and the home screen's native carousel with what a tap on its
 * page opens. It also covers the teaser or AdMob banner in the weather list and the positions
 * addBannerToList gives in the news, events and weather lists. Some tests edit the server's
 * banners data through StandInData before the app starts, adding a place or dropping teasers. The
 * page helper measures and lays out a carousel by hand so its ViewPager has children to read.
 */
package com.quadelor.main.banners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.gson.JsonParser
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.board.BoardDetailsActivity
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.host.AppHost
import com.quadelor.main.main.HomeBlocks
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.weather.WeatherFragment
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Banners: the banners answer fills BannerManager; native banners on the home screen, teasers in the lists, a tap
 * opening the banner's link or ad; AdMob units shown through the ads SDK, in the lists when a site has no teasers.
 */
@RunWith(RobolectricTestRunner::class)
class BannersTest {

    /**
     * The annotation targets the getter, so JUnit applies StandInRule around each test method.
     */
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the home screen shows the main page's native banners, and a tap opens the banner's link`() {
        val main = AppHost.start() as MainActivity
        // The main page's pack holds the native banners 1 and 2; they are compared as a set, so
        // their order is not checked.
        val pack = BannerManager.getBannerInfo(BannerPlace.MAIN_PAGE, true, false)!!
        assertEquals(setOf("1", "2"), pack.map { (it as NativeBanner).id }.toSet())

        val carousel = HomeBlocks.block(main, MainPhoneAdapter.TYPE_BANNER) as BannerCarouselView
        page(carousel, 0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        // The regex accepts /ads/1 or /ads/2 on any port, so the check doesn't depend on which
        // banner the carousel shows first.
        assertTrue(opened.dataString, opened.dataString!!.matches(Regex("http://127\\.0\\.0\\.1:\\d+/ads/[12]")))
    }

    @Test
    fun `a native place the app doesn't know leaves the other places' banners`() {
        // Adds a native entry for place AUTO before the start. The main page still getting 1 and 2
        // shows that this entry doesn't disturb the other places.
        StandInData.with(standIn.server) {
            it.getAsJsonObject("banners").getAsJsonArray("native")
                .add(JsonParser.parseString("""{"place": "AUTO", "banners": [{"id": "7", "picture": "/images/banner-7.png", "link": "/ads/7"}]}"""))
        }
        AppHost.start()
        assertEquals(setOf("1", "2"), BannerManager.getBannerInfo(BannerPlace.MAIN_PAGE, true, false)!!.map { (it as NativeBanner).id }.toSet())
    }

    /** The banner of the weather list, which has no native banners of its own: the first of the lists' fallbacks. */
    private fun weatherListBanner(main: MainActivity): View {
        main.onSectionAttached(R.id.weather)
        AppHost.settle()
        // WeatherFragment is a child of a top-level fragment, so the search flattens every child
        // fragment manager.
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<WeatherFragment>().first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)
        // Position 4 holds the banner row. Scrolling there lays out its holder, so
        // findViewHolderForAdapterPosition returns it.
        list.scrollToPosition(4)
        AppHost.settle(5)
        return page(list.findViewHolderForAdapterPosition(4)!!.itemView as BannerCarouselView, 0)
    }

    @Test
    fun `a list takes the teaser banner, whose tap opens the ad`() {
        val main = AppHost.start() as MainActivity
        weatherListBanner(main).performClick()
        val opened = shadowOf(main).nextStartedActivity
        // The teaser is a board ad: the tap opens BoardDetailsActivity with its BoardModel in the
        // "model" extra.
        assertEquals(BoardDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("TV repair at home", opened.getParcelableExtra<BoardModel>("model")!!.title)
    }

    @Test
    fun `a site without teaser ads has its lists show the AdMob unit`() {
        // Without the teaser data, the first page of the weather list's carousel is an AdView, and
        // its unit id is checked.
        StandInData.with(standIn.server) { it.getAsJsonObject("banners").remove("teaser") }
        val main = AppHost.start() as MainActivity
        assertEquals("ca-app-pub-3940256099942544/6300978111", (weatherListBanner(main) as AdView).adUnitId)
    }

    @Test
    fun `lists take the place's native banner first, then teasers at the rule's places, and tablets take no fallback where the rule says so`() {
        AppHost.start()
        // 45 plain items; addBannerToList inserts BannerPacks into this same list.
        val news = MutableList<Any>(45) { "news $it" }
        BannerManager.addBannerToList(news, BannerPlace.NEWS_LIST, false)
        // The positions count the inserted packs: a pack at 0, news at 1 to 20, a pack at 21, news
        // at 22 to 41, a pack at 42. The pack at 0 holds native banner 3, and the one at 21 holds
        // a teaser BoardModel.
        assertEquals(listOf(0, 21, 42), news.indices.filter { news[it] is BannerPack })
        assertEquals("3", ((news[0] as BannerPack).single() as NativeBanner).id)
        assertTrue((news[21] as BannerPack).single() is BoardModel)
        val events = MutableList<Any>(30) { "event $it" }
        // With the EVENTS rule, 30 events get one pack only, at 0.
        BannerManager.addBannerToList(events, BannerPlace.EVENTS_LIST, false, BannerAddingRule.EVENTS)
        assertEquals(listOf(0), events.indices.filter { events[it] is BannerPack })
        val weather = MutableList<Any>(3) { "part $it" }
        // The WEATHER rule adds nothing to three items: the size stays 3.
        BannerManager.addBannerToList(weather, BannerPlace.WEATHER_LIST, false, BannerAddingRule.WEATHER)
        assertEquals(3, weather.size)

        // With the third flag true, the main page gets null; the news list with both flags false
        // falls back to a teaser. News details with both flags true still get native banner 5.
        assertNull(BannerManager.getBannerInfo(BannerPlace.MAIN_PAGE, true, true))
        assertTrue(BannerManager.getBannerInfo(BannerPlace.NEWS_LIST, false, false)!!.single() is BoardModel)
        assertEquals("5", (BannerManager.getBannerInfo(BannerPlace.NEWS_DETAILS, true, true)!!.single() as NativeBanner).id)
    }

    /** The carousel's page at [position], laid out as the screen lays it out. */
    private fun page(carousel: BannerCarouselView, position: Int): View {
        // Zero-size UNSPECIFIED specs let the carousel take the size it asks for. The layout then
        // gives the ViewPager its page children, which getChildAt reads.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        carousel.layout(0, 0, carousel.measuredWidth, carousel.measuredHeight)
        val pager = carousel.getChildAt(0) as ViewPager
        return pager.getChildAt(position)
    }
}
