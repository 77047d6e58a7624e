/*
 * Drives the language dialog that MainActivity shows on launch. Choosing a language stores its
 * code under the preference key "en" and restarts the main screen in that locale. A stored "mm"
 * starts the app in the Android locale "my" with Myanmar already ticked.
 */
package com.valvolia.akoneya.ui.activity

import android.view.View
import android.widget.RadioButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.dialog.ChangeLanguageDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The language choice on the first launch. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun theChosenLanguageIsStoredAndTheScreenRestartsInIt() {
        val main = StandIns.launchMain()
        val dialog = ShadowDialog.getLatestDialog() as ChangeLanguageDialog
        assertTrue(dialog.isShowing)
        // Only shown TextViews count, in layout order: the three language options, then the
        // button.
        assertEquals(listOf("English", "中文", "မြန်မာ", "Change language"), StandIns.visibleTexts(dialog.window!!.decorView))

        dialog.findViewById<View>(R.id.rb_china).performClick()
        dialog.findViewById<View>(R.id.btn_change_language).performClick()
        assertFalse(dialog.isShowing)
        // The preference key "en" holds the chosen language, whatever its value.
        assertEquals("zh", StandIns.preferences.getStringData("en"))
        assertTrue(main.isFinishing)

        // The main screen finishes and starts a new MainActivity, which is built here by hand from
        // that intent.
        val again = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        val restarted = Robolectric.buildActivity(MainActivity::class.java, again).setup().get()
        assertEquals("zh", restarted.resources.configuration.locales[0].language)
        // The restarted screen does not show the dialog again once a language is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theDialogStartsOnTheSavedLanguageAndOnlyItsButtonClosesIt() {
        StandIns.preferences.setStringData("en", "mm")
        val main = StandIns.launchMain()
        assertEquals("my", main.resources.configuration.locales[0].language)
        val dialog = ShadowDialog.getLatestDialog() as ChangeLanguageDialog
        assertTrue(dialog.findViewById<RadioButton>(R.id.rb_myanmar).isChecked)
        assertFalse(dialog.findViewById<RadioButton>(R.id.rb_english).isChecked)
        // Back leaves the dialog open, so a language must be confirmed with the button.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }
}
