/*
 * Drives the settings screens through Robolectric. openSettings asks the home screen for the
 * settings section and builds SettingsActivity from the intent that this starts, and drag sets a
 * seek bar's progress and then fires the stop-tracking callback the font screen listens to. Stored
 * values are read back from App.injector.userSettings, and a newly built or restarted activity
 * shows that the views are filled from those stored values. Font screens are launched from the
 * settings activity's next started intent, so they store their changes while that activity stays
 * open.
 */
package com.quadelor.main.settings

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.SettingsItemViewCheckbox
import com.quadelor.main.widget.TitleValueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Settings: the switches stored and read back, the font sizes of news and comments, the defaults.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the drawer's settings store the switches and the theme, and read them back`() {
        val main = AppHost.start() as MainActivity
        val settings = openSettings(main)
        // One click turns each switch off from its default, so both read back false while the
        // untouched sound setting stays true.
        settings.get().findViewById<View>(R.id.settings_notify_important).performClick()
        settings.get().findViewById<View>(R.id.settings_comments).performClick()

        val prefs = App.injector.userSettings
        assertFalse(prefs.isGetImportantNotify)
        assertFalse(prefs.isShowNewsComments)
        assertTrue(prefs.isNotificationSoundEnabled)
        // A second SettingsActivity built from scratch must show the stored states, including the
        // vibrate switch that was left on.
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(again.findViewById<SettingsItemViewCheckbox>(R.id.settings_notify_important).isChecked)
        assertFalse(again.findViewById<SettingsItemViewCheckbox>(R.id.settings_comments).isChecked)
        assertTrue(again.findViewById<SettingsItemViewCheckbox>(R.id.settings_notify_vibrate).isChecked)

        // The theme list: the choice is stored, Settings closes and the home screen restarts under it.
        again.findViewById<View>(R.id.select_theme).performClick()
        val themes = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's selection callback is called directly with index 1 and the dark theme's
        // label, as a tap on that item would.
        themes.onItemSelected(themes, View(again), 1, again.getString(R.string.theme_dark), false)
        AppHost.settle(1)
        assertEquals(R.style.CisTheme_Dark, prefs.currentThemeId)
        assertTrue(again.isFinishing)
        // The restarted home screen shows up as the next activity started from the first home
        // activity.
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun `the font size screens change the news and comment text sizes`() {
        val settings = openSettings()
        val activity = settings.get()
        // label, the progress the user drags to, the dimen it stands for, the size's name
        for ((label, progress, dimen, name) in listOf(listOf(R.id.font_news_label, 70, R.dimen.news_font_big, R.string.font_size_big),
                listOf(R.id.font_comment_label, 0, R.dimen.comment_font_small, R.string.font_size_small))) {
            // The news screen is dragged to 70 and must land on the big size, the comment screen
            // to 0 and the small size; each screen is checked by its info text and its preview's
            // size.
            activity.findViewById<View>(label).performClick()
            val screen = AppHost.launch(shadowOf(activity).nextStartedActivity) as ChangeFontSizeActivity
            drag(screen, progress)
            assertEquals(activity.getString(name), screen.findViewById<TextView>(R.id.font_text_info).text.toString())
            // TextView.textSize is in pixels, so it is compared with the dimen's pixel size
            // converted to a float.
            assertEquals(activity.resources.getDimensionPixelSize(dimen).toFloat(), screen.findViewById<TextView>(R.id.text_preview).textSize)
        }
        val prefs = App.injector.userSettings
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.news_font_big), prefs.newsFontSize)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.comment_font_small), prefs.commentsFontSize)

        // Pausing and resuming the activity must refresh its two labels from the stored sizes.
        settings.pause().stop().restart().start().resume()
        assertEquals(activity.getString(R.string.font_size_big), activity.findViewById<TitleValueView>(R.id.font_news_label).value)
        assertEquals(activity.getString(R.string.font_size_small), activity.findViewById<TitleValueView>(R.id.font_comment_label).value)
    }

    @Test
    fun `the bar snaps the way it was dragged, and the defaults reset every setting`() {
        val settings = openSettings()
        val activity = settings.get()
        activity.findViewById<View>(R.id.font_news_label).performClick()
        val screen = AppHost.launch(shadowOf(activity).nextStartedActivity) as ChangeFontSizeActivity
        // From the default position, a drag to 50 ends at 70.
        drag(screen, 50)
        assertEquals(70, screen.findViewById<SeekBar>(R.id.seek_bar).progress)
        // Now starting from 70, the same drag to 50 ends at 35, so where the thumb snaps depends
        // on the side it came from.
        drag(screen, 50)
        assertEquals(35, screen.findViewById<SeekBar>(R.id.seek_bar).progress)
        // The drag to 90 and the sound switch are changed only to give the reset something to
        // undo.
        drag(screen, 90)
        activity.findViewById<View>(R.id.settings_notify_signal).performClick()

        // Choosing use_default must reset both the stored values and the views that show them.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.use_default))
        val prefs = App.injector.userSettings
        assertTrue(prefs.isNotificationSoundEnabled)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.news_font_default), prefs.newsFontSize)
        assertEquals(activity.getString(R.string.font_size_default), activity.findViewById<TitleValueView>(R.id.font_news_label).value)
        assertTrue(activity.findViewById<SettingsItemViewCheckbox>(R.id.settings_notify_signal).isChecked)
    }

    private fun openSettings(main: MainActivity = AppHost.start() as MainActivity): ActivityController<SettingsActivity> {
        // Selecting the settings section starts SettingsActivity, and settling lets that happen
        // before the started intent is taken.
        main.onSectionAttached(R.id.settings)
        AppHost.settle(5)
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    /** A drag of the bar's thumb to [progress], then its release. */
    private fun drag(screen: ChangeFontSizeActivity, progress: Int) {
        val bar = screen.findViewById<SeekBar>(R.id.seek_bar)
        bar.progress = progress
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener itself to end the drag.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }
}
