/*
 * Robolectric tests of the what's-new feature. They cover the card on the tablet home screen, its
 * More button opening WhatsNewActivity, and the card not appearing on a second MainActivity once
 * it has been shown for this version. They also drive a pager-type WhatsNew parsed from inline
 * JSON through its next and done button, and check that checkWhatsNew rejects badly formed button
 * sets by throwing IllegalStateException. Only the first test sets screen qualifiers; the others
 * run on the default configuration.
 */
package com.quadelor.main.whats_new

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AndroidHost
import com.quadelor.main.host.AppHost
import com.quadelor.main.main.HomeBlocks
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.whats_new.model.WhatsNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What's new: the card from assets/whats_new/<language>.json on the tablet home screen, once per version, its
 * buttons, and the screen its More opens.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * The tablet qualifiers apply to this test only, because the card is looked for on the tablet
     * home list.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    fun `the tablet home shows what's new once, and More opens its list`() {
        val main = AppHost.start() as MainActivity
        // findViewWithTag returns null when no view carries the tag; the second activity's check
        // below relies on this.
        val card = HomeBlocks.list(main).findViewWithTag<View>(WhatsNewViewManager.WHATS_NEW_VIEW_TAG)
        assertEquals("Dark theme and font size settings are here.", card.findViewById<TextView>(R.id.tvText).text.toString())
        assertEquals("Close", card.findViewById<TextView>(R.id.btn_close).text.toString())

        card.findViewById<View>(R.id.btn_more).performClick()
        // nextStartedActivity takes the intent the click recorded off Robolectric's queue, and
        // AppHost.launch builds the activity from it.
        val screen = AppHost.launch(shadowOf(main).nextStartedActivity) as WhatsNewActivity
        assertEquals(main.getString(R.string.whats_new), screen.supportActionBar!!.title.toString())
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        // After the card has been shown, the current version no longer needs it, so the next check
        // in this test expects no card.
        assertFalse(WhatsNewManager.isNeedToShowForCurrentVersion(main))

        // This builds a fresh MainActivity directly, without AppHost.start, to see whether the
        // home list adds the card again.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.settle()
        assertNull(HomeBlocks.list(again).findViewWithTag<View>(WhatsNewViewManager.WHATS_NEW_VIEW_TAG))
    }

    @Test
    fun `a paged what's new turns its pages with next and closes with done`() {
        // The process is started before a plain Activity is built, because this test does not go
        // through MainActivity.
        AndroidHost.startProcess()
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The JSON sets descriptionType PAGER, two buttons (CANCEL and MORE) and two pager
        // descriptions, so the screen has two pages.
        val wn = Gson().fromJson("""{"type":"SHORT","icon":"","title":"New","text":"t","descriptionType":"PAGER",
            "buttons":[{"id":"CANCEL","title":"Close"},{"id":"MORE","title":"More"}],
            "descriptionsPager":[{"icon":"whats_new_banner","rawTitle":"One","rawText":"1","rawColor":"FF8800"},
                                 {"icon":"whats_new_banner","rawTitle":"Two","rawText":"2","rawColor":"0088FF"}]}""", WhatsNew::class.java)
        // The same checks that the last test expects to throw must pass here: there are two
        // buttons, and MORE has its pager descriptions.
        WhatsNewManager.checkWhatsNew(wn)
        WhatsNewViewManager.onClickMore(context, null, wn, View(context), null)
        val screen = AppHost.launch(shadowOf(context).nextStartedActivity)
        val next = screen.findViewById<TextView>(R.id.pager_btn2)

        // The first click moves from page 0 to page 1, the last of two, where the button's text
        // becomes done.
        next.performClick()
        assertEquals(1, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(screen.getString(R.string.done), next.text.toString())
        // A click on the last page finishes the activity instead of turning the page.
        next.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a what's new with no buttons, too many, or More without its description is refused`() {
        // The three cases are no buttons, three buttons, and MORE with descriptionType WEB but no
        // description field.
        for (json in listOf("""{"buttons":[]}""", """{"buttons":[{"id":"OK"},{"id":"SKIP"},{"id":"NEXT"}]}""",
                """{"buttons":[{"id":"MORE"}],"descriptionType":"WEB"}""")) {
            // runCatching keeps the thrown exception. If nothing is thrown, exceptionOrNull is
            // null and the assertion fails.
            val refused = runCatching { WhatsNewManager.checkWhatsNew(Gson().fromJson(json, WhatsNew::class.java)) }
            // The JSON string is the assertion message, so a failure names the case that was not
            // refused.
            assertTrue(json, refused.exceptionOrNull() is IllegalStateException)
        }
    }
}
