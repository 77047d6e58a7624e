/*
 * Checks under Robolectric that CustomKeyGenerator.getToken turns CustomKeyGenerator.timeStamp
 * into text matching Akoneya@, the current year and ten digits.
 */
package com.valvolia.akoneya.utils

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomKeyGeneratorTest {

    @Test
    fun timeStampDecryptsToTheTextItWasMadeFrom() {
        System.loadLibrary("native-lib")
        val clear = CustomKeyGenerator.getToken(CustomKeyGenerator.timeStamp)!!
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The returned text is the failure message, and text made in an earlier year fails.
        assertTrue(clear, Regex("Akoneya@$year\\.\\d{10}").matches(clear))
    }
}
