/*
 * Tests the version check that MainActivity runs at launch. release() inserts an android row into
 * the server's appVersions collection, and launchToUpdateDialog starts the main screen and waits
 * until a ForceUpdateDialog is showing. The cases cover the direct-link download, which follows
 * the storage permission, the store link, whether the dialog can be closed depending on the forced
 * flag of what is published, and the absence of a dialog while no release is published. The
 * downloads and refusals are checked on the DownloadManager shadow and through the latest toast.
 */
package com.valvolia.akoneya.ui.activity

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.gson.JsonObject
import androidx.lifecycle.ViewModelProvider
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.presentation.MainScreenViewModel
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.dialog.ForceUpdateDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The update check and the download of the new version. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        StandIns.start()
        // Every launch in these tests starts with is_first_time set to false.
        StandIns.preferences.setBooleanData("is_first_time", false)
    }

    @After
    fun tearDown() = StandIns.stop()

    /** Publishes [version] on the stand-in, as the backend's operators do. */
    private fun release(version: String, forced: Boolean) = BackendServer.store["appVersions"].insert(JsonObject().apply {
        addProperty("deviceOsType", "android")
        addProperty("versionName", version)
        addProperty("isForceUpdate", forced)
        // The intent that the Play store button opens must carry exactly this URL.
        addProperty("playStoreUrl", "market://details?id=com.valvolia.akoneya")
        // A relative path; the app is expected to prefix it with BackendServer.baseUrl when it
        // downloads the file.
        addProperty("directDownloadUrl", "static/akoneya-$version.apk")
    })

    private fun launchToUpdateDialog(): Pair<MainActivity, ForceUpdateDialog> {
        val main = StandIns.launchMain()
        // Waits until the latest dialog is a ForceUpdateDialog that is showing; a different latest
        // dialog or one that is not showing keeps the wait going.
        StandIns.waitFor("the update dialog") { (ShadowDialog.getLatestDialog() as? ForceUpdateDialog)?.isShowing == true }
        // The dialog is read again; it is the same one the wait just saw showing.
        return main to ShadowDialog.getLatestDialog() as ForceUpdateDialog
    }

    @Test
    fun aNewerVersionIsOfferedAndDownloadsAfterThePermission() {
        release("1.0.6", forced = false)
        val (main, dialog) = launchToUpdateDialog()
        // Only these two buttons are visible, so an optional update offers both ways to update.
        assertEquals(listOf("Direct link", "Play store"), StandIns.visibleTexts(dialog.window!!.decorView))

        dialog.findViewById<View>(R.id.btn_direct_link).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(102, asked.requestCode)
        // The direct link asks for both storage permissions together under request code 102.
        assertArrayEquals(storage, asked.requestedPermissions)
        shadowOf(main.application).grantPermissions(*storage)
        main.onRequestPermissionsResult(102, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val downloads = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // The download URI is baseUrl plus the directDownloadUrl of the published row.
        assertEquals(BackendServer.baseUrl + "static/akoneya-1.0.6.apk", shadowOf(downloads.getRequest(0)).uri.toString())
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        StandIns.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Download completed." }

        // The same dialog stays usable after the download and still opens the store link as an
        // ACTION_VIEW intent.
        dialog.findViewById<View>(R.id.btn_play_store).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.valvolia.akoneya", store.dataString)
    }

    @Test
    fun onlyAnOptionalUpdateCanBeClosed() {
        release("1.0.6", forced = false)
        var dialog = launchToUpdateDialog().second
        val close = dialog.findViewById<View>(R.id.ib_close)
        // With only an optional release published, the close button is visible and closes the
        // dialog.
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(dialog.isShowing)

        // A forced 1.0.7 followed by an optional 1.0.8: the dialog shown on the next launch still
        // has no close button, so a forced release counts even when a newer optional release is
        // the latest.
        release("1.0.7", forced = true)
        release("1.0.8", forced = false)
        dialog = launchToUpdateDialog().second
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ib_close).visibility)
        // Back must not dismiss a forced update.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theCurrentVersionShowsNoDialogAndARefusedPermissionNoDownload() {
        val main = StandIns.launchMain()
        // Reads the view model's checkVersionResult so that the test can wait for the check to
        // finish; asserting that there is no dialog before then would pass too early.
        val check = ViewModelProvider(main)[MainScreenViewModel::class.java].checkVersionResult
        StandIns.waitFor("the version check") { check.value != null }
        assertNull(ShadowDialog.getLatestDialog())

        release("1.0.6", forced = false)
        // A second launch after the release is published gives a new main activity, and that
        // activity is the one that must receive the permission result.
        val (other, dialog) = launchToUpdateDialog()
        dialog.findViewById<View>(R.id.btn_direct_link).performClick()
        other.onRequestPermissionsResult(102, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // With both permissions refused, nothing is queued and the settings hint toast appears.
        assertEquals(0, shadowOf(other.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
        assertEquals("Permission was denied. Please allow it in the settings.", ShadowToast.getTextOfLatestToast())
    }
}
