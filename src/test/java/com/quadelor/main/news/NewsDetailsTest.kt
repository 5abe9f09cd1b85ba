/*
 * Checks one news details screen against the site's data, mostly by building rows straight from
 * the details adapter. NewsPath.row creates and binds a holder for a position the way the list
 * does when it scrolls, so a row can be tested without scrolling. Some tests first edit the site's
 * JSON with StandInData.with to check that malformed blocks are dropped. Screens that stay in the
 * app are followed with AppHost.follow, while intents that leave the app are read with
 * NewsPath.started. Two helpers drive taps that are hard to make with performClick: a tap on a
 * link inside a text, and a pick in a list dialog.
 */
package com.quadelor.main.news

import android.Manifest
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.utils.CISNotificationManager
import com.quadelor.main.common.utils.DownloadPhotoService
import com.quadelor.main.common.view.activity.CopyTextActivity
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.activity.MainInterceptorActivity
import com.quadelor.main.common.view.activity.SimpleWebViewActivity
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.host.AppHost
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.details.NewsLoadingDetailsFragment
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * One news item: its rows, its links, its media (gallery, video, HTML), copying and sharing its text, its related
 * news, and the ways it opens besides a list (a push, a link to the site).
 */
@RunWith(RobolectricTestRunner::class)
class NewsDetailsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `a list item opens its news with a row for every kind of block`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)

        assertEquals("Tram line extended to the airport", details.findViewById<TextView>(R.id.details_title_text_view).text.toString())
        // fullContent holds the parsed blocks in order; the check needs only their classes, so
        // each kind of block must appear at least once.
        val kinds = NewsPath.detailsAdapter(details).fullContent.map { it::class.java }
        assertTrue(kinds.containsAll(listOf(NewsContent.QualityAndRates::class.java, NewsContent.Description::class.java,
                NewsContent.Header::class.java, NewsContent.Text::class.java, NewsContent.Quote::class.java,
                NewsContent.Image::class.java, NewsContent.GIF::class.java, NewsContent.ExternalVideo::class.java,
                NewsContent.Web::class.java, NewsContent.Html::class.java, NewsContent.HashTag::class.java,
                NewsContent.ViewInBrowser::class.java, NewsContent.Author::class.java, NewsContent.Subjects::class.java,
                NewsContent.Comments::class.java)))
        // Builds and binds a row for every block in turn; the test passes as long as no binding
        // throws.
        NewsPath.detailsAdapter(details).fullContent.forEach { NewsPath.row(details, it::class.java) }
    }

    @Test
    fun `a header without a size and a hash tag block without tags leave the rest of the news`() {
        // The JSON is changed before the app loads it: content[1] is the header block, whose text
        // the next test reads as "What changes", and the last entry is the hash tag block.
        StandInData.with(standIn.server) {
            val content = it.getAsJsonArray("news")[0].asJsonObject.getAsJsonArray("content")
            content[1].asJsonObject.remove("size")
            content[content.size() - 1].asJsonObject.remove("string_array")
        }
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        val kinds = NewsPath.detailsAdapter(details).fullContent.map { it::class.java }
        assertTrue(NewsContent.Quote::class.java in kinds)
        // Both malformed blocks are left out of fullContent altogether, while the quote between
        // them is still there.
        assertFalse(NewsContent.Header::class.java in kinds || NewsContent.HashTag::class.java in kinds)
    }

    @Test
    fun `a header of a size the app has no dimension for shows its text`() {
        StandInData.with(standIn.server) {
            // "9" is a header size with no dimension in the app (as the test name says); the row
            // must still bind and show its text.
            it.getAsJsonArray("news")[0].asJsonObject.getAsJsonArray("content")[1].asJsonObject.addProperty("size", "9")
        }
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        val header = NewsPath.row(details, NewsContent.Header::class.java).findViewById<TextView>(R.id.header_text_view)
        assertEquals("What changes", header.text.toString())
    }

    @Test
    fun `a link to the site's own news opens a new details screen, another link the browser`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        // The text blocks are collected here so the second one can be picked out exactly, not just
        // the first of its type.
        val texts = NewsPath.detailsAdapter(details).fullContent.filterIsInstance<NewsContent.Text>()

        // The first text row begins with a link to the site's own news 105, so the tap opens
        // another details screen inside the app.
        tapLink(NewsPath.row(details, NewsContent.Text::class.java).findViewById(R.id.content_text_view))
        val other = AppHost.follow(details) as NewsDetailsActivity
        assertEquals("105", NewsPath.detailsAdapter(other).newsItem.id)

        // Passing the block itself makes row bind that exact entry, found with indexOf, rather
        // than the first Text.
        val second = NewsPath.row(details, NewsContent.Text::class.java, texts[1])
        tapLink(second.findViewById(R.id.content_text_view))
        // The second text's link points off the site, so it leaves the app as a view intent whose
        // data is the link's URL.
        assertEquals("https://transport.example.org/timetable", NewsPath.started(details).data.toString())
    }

    @Test
    fun `a photo opens the gallery, which swipes and asks the download service for the photo on the site`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        NewsPath.row(details, NewsContent.Image::class.java).findViewById<View>(R.id.image).performClick()
        val gallery = AppHost.follow(details) as GalleryActivity
        val pager = gallery.findViewById<ViewPager>(R.id.view_pager)
        // The gallery opens on the tapped photo, which sits at index 1; it then moves to index 0
        // before saving.
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0

        // The storage permission is granted before the save is selected.
        shadowOf(gallery.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        gallery.onOptionsItemSelected(RoboMenuItem(R.id.save))
        val download = shadowOf(gallery).nextStartedService
        assertEquals(DownloadPhotoService::class.java.name, download.component!!.className)
        // The service gets the full URL of the photo at index 0, built from the server's base URL,
        // not a local path.
        assertEquals("${standIn.server.baseUrl()}/images/news-121.png", download.getStringExtra(DownloadPhotoService.EXTRA_DATA))
    }

    @Test
    fun `a video plays outside, an HTML block opens full screen, the text is copied or shared`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        // The external video leaves the app as an intent that carries the video's URL as its data.
        NewsPath.row(details, NewsContent.ExternalVideo::class.java).findViewById<View>(R.id.clickable_layer).performClick()
        assertEquals("https://www.youtube.com/watch?v=tram121", NewsPath.started(details).data.toString())

        NewsPath.row(details, NewsContent.Html::class.java).findViewById<View>(R.id.clickable_layer).performClick()
        assertTrue(AppHost.follow(details) is SimpleWebViewActivity)

        val text = NewsPath.row(details, NewsContent.Text::class.java).findViewById<TextView>(R.id.content_text_view)
        // A long press opens a list dialog: item 0 copies the text to the clipboard with a toast,
        // and item 1 opens the copy screen with the text as an extra.
        text.performLongClick()
        pickItem(0)
        assertEquals(text.text.toString(), (details.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(details.getString(R.string.copy_done), ShadowToast.getTextOfLatestToast())
        text.performLongClick()
        pickItem(1)
        val copy = AppHost.follow(details) as CopyTextActivity
        assertTrue(copy.intent.getStringExtra(CopyTextActivity.EXTRA_DATA)!!.contains("The timetable"))

        // Posts the share-link choice on the bus, as the bottom dialog does; the details screen
        // answers with a chooser that wraps the real share intent.
        BusProvider.post(OnBottomDialogElementSelectedEvent(DialogShareElementsProvider.SHARE_LINK))
        val chooser = NewsPath.started(details)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The shared text is the title, a newline, then the base URL plus /news/ and the id: for
        // news 121 that is ".../news/121".
        assertEquals("Tram line extended to the airport\n${standIn.server.baseUrl()}/news/121", shared)
    }

    @Test
    fun `the related news by subject list the news of the subject`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        val related = NewsPath.row(details, NewsContent.Subjects::class.java)
        // The related list fills after the row is bound, so settle runs before it is read.
        AppHost.settle()
        val list = related.findViewById<RecyclerView>(R.id.list)
        // News of the subject, newest first by id: 121, 120, 119.
        assertEquals(listOf("121", "120", "119"), NewsPath.news(list).map { it.id })
    }

    @Test
    fun `a top-news push or a link to the site opens its news by id, an id the site doesn't know shows the empty state`() {
        val main = AppHost.start() as MainActivity
        // Posts a news notification for id 121; its content intent is then launched as a tap on
        // the push would launch it.
        CISNotificationManager.notifyNews(main, "Tram line extended", null, 121)
        val push = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        val details = AppHost.launch(shadowOf(push.contentIntent).savedIntent) as NewsDetailsActivity
        AppHost.settle()
        assertEquals("121", NewsPath.detailsAdapter(details).newsItem.id)

        // A view intent on the site's news URL goes to the interceptor screen, which starts the
        // details screen for id 120; follow takes that next screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("${standIn.server.baseUrl()}/news/120")).setClass(main, MainInterceptorActivity::class.java)
        val linked = AppHost.follow(AppHost.launch(link)) as NewsDetailsActivity
        assertEquals("120", NewsPath.detailsAdapter(linked).newsItem.id)

        // An id missing from the site's data: the loading fragment stays, and its layout switches
        // to the empty state.
        val unknown = AppHost.launch(Intent(main, NewsDetailsActivity::class.java).putExtra("id", "999")) as NewsDetailsActivity
        AppHost.settle()
        val loading = unknown.supportFragmentManager.fragments.first { it is NewsLoadingDetailsFragment }
        assertEquals(FourStateLayout.State.EMPTY, (loading.view as FourStateLayout).currentState)
    }

    /** A tap on the link that starts a text row (the link movement takes the tap at the start of the first line). */
    private fun tapLink(text: TextView) {
        // Measures at an exact 1000px width with unbounded height, then lays out the view, so the
        // text has a layout and the movement method can map the touch to a character offset.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        text.layout(0, 0, 1000, text.measuredHeight)
        val spannable = text.text as Spannable
        // Makes sure a URL span really covers the first character, so the tap below lands on a
        // link.
        assertTrue(spannable.getSpans(0, 1, URLSpan::class.java).isNotEmpty())
        // An ACTION_UP one pixel inside the padding hits the first character of the first line;
        // the link movement opens the span on the up event.
        val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, text.totalPaddingLeft + 1f, text.totalPaddingTop + 1f, 0)
        text.movementMethod.onTouchEvent(text, spannable, up)
    }

    /** A pick in the list dialog on screen. */
    private fun pickItem(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Calls the dialog's selection callback directly with the index and its item, plus a
        // throwaway view, as a tap on that row would.
        dialog.onItemSelected(dialog, View(dialog.context), index, dialog.items!![index], false)
        AppHost.settle(4)
    }
}
