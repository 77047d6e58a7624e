/*
 * Drives the full-screen photo viewer and the place picker under Robolectric, against the backend
 * that StandIns.start brings up before each test and StandIns.stop ends after it. The photos are
 * built by photo() so that they point at the server's static path, and they are opened through
 * ViewPhotoDetailActivity.redirectToPhotoDetail. swipeTo pages through them and tapSave saves one.
 * tapSave stops at the permission request, so each test answers that request itself through
 * onRequestPermissionsResult and then checks the DownloadManager shadow and the latest toast. The
 * map test builds MapsActivity from redirectToMapActivity, waits for mGoogleMap, moves the camera
 * and reads the result intent that Done sets.
 */
package com.valvolia.akoneya.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.fragment.bottomsheet.PhotoViewBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Photos full screen (count, gallery paging, saving one) and picking a place on the map. */
@RunWith(RobolectricTestRunner::class)
class PhotoViewerMapTest {

    /**
     * A getter, so the application is looked up each time it is used rather than when the test
     * instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The pair of permissions that the tests grant and pass back to onRequestPermissionsResult;
     * tapSave checks only the request code, not these names.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    /**
     * The name is reused as the file name, so photo("p3").url is baseUrl + "static/p3.png", which
     * is the URI the save test expects the download to use.
     */
    private fun photo(name: String) = SocialMediaData(name, "${BackendServer.baseUrl}static/$name.png", "image")

    /**
     * setup() takes the activity through create, start and resume, so its views can be found at
     * once.
     */
    private fun open(intent: Intent): ViewPhotoDetailActivity =
        Robolectric.buildActivity(ViewPhotoDetailActivity::class.java, intent).setup().get()

    /** Swipes the pager to [position], as a user's fling ends there. */
    private fun ViewPhotoDetailActivity.swipeTo(position: Int): RecyclerView =
        findViewById<RecyclerView>(R.id.rv_photo_detail).also { it.scrollToPosition(position); StandIns.waitFor("the swipe") { true } }

    /** "More", then the sheet's "Save image" row. */
    private fun ViewPhotoDetailActivity.tapSave() {
        // Opens the bottom sheet; the click alone does not make it findable, which is why the wait
        // follows.
        findViewById<View>(R.id.ib_more).performClick()
        // The condition is already true, so this call is used only for what waitFor does around
        // its check, here giving the sheet its turn to attach before it is looked up.
        StandIns.waitFor("the sheet") { true }
        // single() fails if no sheet is attached or if more than one is attached.
        val sheet = supportFragmentManager.fragments.filterIsInstance<PhotoViewBottomSheetFragment>().single()
        val options = sheet.requireView().findViewById<RecyclerView>(R.id.rv_more_options)
        // Row 0 must already have a view holder or the !! throws; the next line pins that this
        // first row is the save row.
        val save = options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_more_option)
        assertEquals("Save image", save.text.toString())
        save.performClick()
        // The click must have asked for a permission with code 102, and the test then answers that
        // request by hand.
        assertEquals(102, shadowOf(this).lastRequestedPermission.requestCode)
    }

    /**
     * Fetches the shadow again on each read, so it always reflects the application's current
     * DownloadManager.
     */
    private val downloads get() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    @Test
    fun aPostsPhotosShowTheirCountAndTheOneShownIsSavedAfterThePermission() {
        // Opens at index 1 of three photos, so the counter is one-based and reads "2 / 3"; the two
        // nulls leave out the cursor and the user id that the gallery test passes.
        val viewer = open(ViewPhotoDetailActivity.redirectToPhotoDetail(app, arrayListOf(photo("p1"), photo("p2"), photo("p3")), 1, null, null, true))
        val count = viewer.findViewById<TextView>(R.id.tv_photo_count)
        assertEquals("2 / 3", count.text.toString())
        // Moving to index 2 should update the counter to "3 / 3", and the wait allows for the
        // update to land after the scroll.
        viewer.swipeTo(2)
        StandIns.waitFor("the count") { count.text.toString() == "3 / 3" }

        viewer.tapSave()
        // Robolectric shows no permission dialog, so the grant is made on the application shadow
        // and the callback is then called directly with granted results.
        shadowOf(app).grantPermissions(*storage)
        viewer.onRequestPermissionsResult(102, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(1, downloads.requestCount)
        // The download is for p3, the photo shown after the swipe, not p2, the photo the viewer
        // opened at.
        assertEquals(photo("p3").url, shadowOf(downloads.getRequest(0)).uri.toString())
        // The completion broadcast is sent by hand; the viewer should answer it with the "Download
        // completed." toast.
        viewer.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        StandIns.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Download completed." }
    }

    @Test
    fun aGalleryPagesOnFromTheServerAndARefusedPermissionSavesNothing() {
        // User 1's first gallery page as the timeline's gallery tab holds it (its cursor is the next id, 4).
        val firstPage = ArrayList((14 downTo 5).map { photo("gallery-$it") })
        // Ten photos, ids 14 down to 5, opened at index 8, with cursor 4 and user 1, so the viewer
        // can ask the server for the page that comes next.
        val viewer = open(ViewPhotoDetailActivity.redirectToPhotoDetail(app, firstPage, 8, 4L, 1L))
        // In this gallery mode the counter is hidden rather than showing "x / 10".
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.tv_photo_count).visibility)
        // Index 9 is the last loaded photo; reaching it should fetch the next page, and the wait
        // is for the 10 items to grow to 14.
        val pager = viewer.swipeTo(9)
        StandIns.waitFor("the next page") { pager.adapter!!.itemCount == 14 }
        viewer.swipeTo(13)
        // Moving to the new last index, 13, adds nothing more, so the count stays at 14.
        assertEquals(14, pager.adapter!!.itemCount)

        viewer.tapSave()
        // Both permissions are refused; no download may start, and a settings hint is shown as a
        // toast.
        viewer.onRequestPermissionsResult(102, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(0, downloads.requestCount)
        assertEquals("Permission was denied. Please allow it in the settings.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMapOpensAtTheFormsPlaceAndDoneReturnsWhereTheUserMovedIt() {
        // Opens the picker at the coordinates the form passes in, and the title checked below must
        // read "Place".
        val maps = Robolectric.buildActivity(MapsActivity::class.java, MapsActivity.redirectToMapActivity(app, 16.8409, 96.1735)).setup().get()
        // The map arrives asynchronously, so nothing about it can be read until mGoogleMap is set.
        StandIns.waitFor("the map") { maps.mGoogleMap != null }
        assertEquals("Place", maps.findViewById<TextView>(R.id.tb_toolbar_id).text.toString())
        val map = maps.mGoogleMap!!
        // The camera starts exactly on the given point at zoom 16.
        assertEquals(CameraPosition(LatLng(16.8409, 96.1735), 16f), map.cameraPosition)

        // Moving the camera programmatically stands for the user dragging the map; Done should
        // return the camera target at that moment.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(16.85, 96.18), 16f)) // the user drags the map
        StandIns.waitFor("the camera to settle") { true }
        maps.findViewById<View>(R.id.btn_map_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(maps).resultCode)
        val result = shadowOf(maps).resultIntent
        // The result carries the moved target in the "latitude" and "longitude" extras, not the
        // starting point; 0.0 is only the default used if an extra is missing.
        assertEquals(16.85 to 96.18, result.getDoubleExtra("latitude", 0.0) to result.getDoubleExtra("longitude", 0.0))
        // Done must also close the picker.
        assertFalse(!maps.isFinishing)
    }
}
