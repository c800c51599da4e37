/*
 * Tests the photo tab's map form and the data map screen, with the AMap SDK running on the JVM. A
 * MockWebServer returns two records with coordinates for findRecords, and it queues every
 * addRecord body in uploads for the upload test to read. photoTab finds the tab's MapFragment and
 * its map, and fix builds a location result that is fed straight to onLocationChanged. type fills
 * in the coordinate dialog. markers reads the SDK's internal overlay table by reflection, since
 * nothing is drawn. dataMap opens DataMapActivity from the data tab and waits until both record
 * markers exist.
 */
package cn.bj.seewater

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import cn.bj.seewater.activity.DataDetailActivity
import cn.bj.seewater.activity.DataMapActivity
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.fragment.MapFragment
import cn.bj.seewater.tools.InputTextMsgDialog
import cn.bj.seewater.tools.imagezoom.ImagePreviewActivity
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.obtavio.ucrop.LocalMedia
import com.obtavio.waterpicture.WaterPictureManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    private val server = MockWebServer()
    /**
     * A blocking queue, so the test can wait with a timeout for a body sent from the network
     * thread.
     */
    private val uploads = java.util.concurrent.LinkedBlockingQueue<String>()

    /** Two records: r0 at 30,120 with three images, r1 at 31,121 with none. */
    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(r: RecordedRequest): MockResponse {
                val data = when {
                    r.path.endsWith("findRecords") -> """{"list":[{"recordId":"r0","recordMapLocation":"地点0","recordRemark":"","createTime":0,"recordMapDimension":30.0,
                        "recordMapLongitude":120.0,"imageList":[{"imageUrl":"/a.jpg"},{"imageUrl":"/b.jpg"},{"imageUrl":"/c.jpg"}]},
                        {"recordId":"r1","recordMapLocation":"地点1","recordRemark":"","createTime":0,"recordMapDimension":31.0,"recordMapLongitude":121.0}]}"""
                    // The body is queued before the reply, and the reply's data is the plain id
                    // string r9.
                    r.path.endsWith("addRecord") -> { uploads += r.body.readUtf8(); "\"r9\"" }
                    else -> "null"
                }
                return MockResponse().setBody("""{"code":"200","msg":"","data":$data}""")
            }
        }
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    private fun photoTab(grant: Boolean = true): Triple<MainActivity, MapFragment, AMap> {
        val a = homeScreen(grant)
        // single requires exactly one MapFragment among the home fragment's children and throws
        // otherwise.
        val f = a.getFragment()!!.childFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        return Triple(a, f, f.requireView().findViewById<MapView>(R.id.mMapView).map)
    }

    /**
     * errorCode 0 is AMapLocation's success code, so the fragment treats this as a usable fix.
     */
    private fun fix(lat: Double, lon: Double) = AMapLocation("gps").apply {
        latitude = lat; longitude = lon; errorCode = 0; address = "北京市海淀区"
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles the main looper after the click, so posted work such as the popup closing is finished
     * before the assertions.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }

    /** Markers on the map: the SDK keeps them in its overlay layer (none are drawn on the JVM). */
    private fun AMap.markers(): List<Marker> {
        // A throwaway marker is the way into the SDK's overlay layer, through its private
        // glOverlayLayerRef field.
        val probe = addMarker(MarkerOptions())
        val layer = (Marker::class.java.getDeclaredField("glOverlayLayerRef").apply { isAccessible = true }.get(probe) as WeakReference<*>).get()!!
        // The layer's first Map-typed field holds its overlays. Only Markers other than the probe
        // are kept, and the probe is removed afterwards so later counts stay right.
        val all = layer.javaClass.declaredFields.first { Map::class.java.isAssignableFrom(it.type) }.apply { isAccessible = true }.get(layer) as Map<*, *>
        return all.values.filterIsInstance<Marker>().filter { it != probe }.also { probe.remove() }
    }

    /** Types text into the coordinate dialog the row opens and confirms. */
    private fun MainActivity.type(row: Int, text: String) {
        click(row)
        // The click opens an InputTextMsgDialog, and the latest dialog is the one just opened.
        val root = (ShadowDialog.getLatestDialog() as InputTextMsgDialog).window!!.decorView
        root.first<EditText>()!!.setText(text)
        root.withText("确定")!!.performClick()
    }

    @Test fun modePopupShowsTheModeInBlueAndSetsTitleAndWaterLabel() {
        val (a, _, _) = photoTab()
        // The list ends on the first mode again, so the last pass checks switching back. Each pass
        // opens the popup while the previous mode is still selected.
        val modes = listOf(R.id.mode_dazhong, R.id.mode_zhuanye_raw, R.id.mode_zhuanye_jpeg, R.id.mode_dazhong)
        val shown = listOf("大众模式" to "水体", "专业模式(RAW)" to "水体&灰卡", "专业模式(JPEG)" to "水体&五色阶卡", "大众模式" to "水体")
        for (i in 1 until modes.size) {
            a.click(R.id.titlebar_mode_layout)
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mode_layout).visibility)
            // The previously chosen mode is #3498DB and the others #373E50; toSet drops the
            // repeated mode so each view is compared once.
            assertEquals(modes.toSet().map { if (it == modes[i - 1]) "#3498DB" else "#373E50" }.map(Color::parseColor),
                modes.toSet().map { a.findViewById<TextView>(it).currentTextColor })
            a.click(modes[i])
            assertEquals(View.GONE, a.findViewById<View>(R.id.mode_layout).visibility)
            assertEquals(shown[i].first, a.text(R.id.titlebar_mode))
            // Each mode sets its own label on the first photo cell, while the second cell's label
            // stays the same.
            assertEquals(listOf(shown[i].second, "天空"), visibleTexts(a.findViewById<GridView>(R.id.mImgsGv)))
        }
    }

    @Test fun aFixFillsEmptyFieldsLocateWritesTheLastFixAndMapTypeToggles() {
        val (a, f, map) = photoTab()
        // With permission granted, the map shows the device location.
        assertTrue(map.isMyLocationEnabled)
        // Two fixes arrive, but only the first fills the empty fields; the second must not
        // overwrite them.
        f.onLocationChanged(fix(39.9, 116.3))
        f.onLocationChanged(fix(40.5, 117.5))
        assertEquals(listOf("39.9", "116.3"), listOf(a.text(R.id.mLatitudeTv), a.text(R.id.mLongitudeTv)))
        // Tapping locate writes the latest fix, 40.5 and 117.5.
        a.click(R.id.loc)
        assertEquals(listOf("40.5", "117.5"), listOf(a.text(R.id.mLatitudeTv), a.text(R.id.mLongitudeTv)))
        // Each click on change swaps between the normal and satellite map types.
        a.click(R.id.change)
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
        a.click(R.id.change)
        assertEquals(AMap.MAP_TYPE_NORMAL, map.mapType)
    }

    @Test fun typedCoordinatesAddAMarkerThere() {
        val (a, f, map) = photoTab()
        f.onLocationChanged(fix(39.9, 116.3))
        // A typed latitude keeps the fix's longitude, so the marker goes to 30.5, 116.3; the typed
        // longitude then moves it to 30.5, 120.25.
        a.type(R.id.mLatitudeLayout, "30.5")
        assertEquals("30.5", a.text(R.id.mLatitudeTv))
        assertTrue(map.markers().any { it.position == LatLng(30.5, 116.3) })
        a.type(R.id.mLongitudeLayout, "120.25")
        assertEquals("120.25", a.text(R.id.mLongitudeTv))
        assertTrue(map.markers().any { it.position == LatLng(30.5, 120.25) })
    }

    @Test fun refusedLocationLeavesAMapWithoutLocation() {
        val (a, f, map) = photoTab(grant = false)
        // With grant = false the app shows its own permission dialog, and its cancel button
        // refuses location.
        waitFor("the permission dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("取消") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.withText("取消")!!.performClick()
        f.onLocationChanged(fix(39.9, 116.3))
        // After refusal a fix changes nothing: location stays off and the latitude field stays
        // empty.
        assertFalse(map.isMyLocationEnabled)
        assertEquals("", a.text(R.id.mLatitudeTv))
        // With no longitude known, a latitude alone adds no marker; once both values are typed, a
        // marker appears at 30.5, 120.25.
        val before = map.markers().size
        a.type(R.id.mLatitudeLayout, "30.5")
        assertEquals(before, map.markers().size)
        a.type(R.id.mLongitudeLayout, "120.25")
        assertTrue(map.markers().any { it.position == LatLng(30.5, 120.25) })
        a.click(R.id.change)
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
    }

    @Test fun uploadSendsTheBottomAndSmellAnswers() {
        val (a, f, _) = photoTab()
        f.onLocationChanged(fix(39.9, 116.3))
        // The upload body checked below must carry recordBottom 2 after this click.
        a.click(R.id.di_shi)
        val grid = a.findViewById<GridView>(R.id.mImgsGv)
        // Cell 0 gets a photo of imageType 1 and cell 1 a photo of imageType 3. Each tap starts
        // the camera, and its result is fed straight back.
        for ((cell, type) in listOf(0 to "1", 1 to "3")) {
            Thread.sleep(850)
            grid.performItemClick(grid.getChildAt(cell), cell, cell.toLong())
            val camera = shadowOf(a).nextStartedActivityForResult
            val photo = LocalMedia(File.createTempFile("photo", ".jpg").path, 0f, 0f).apply { imageType = type }
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, WaterPictureManager.putIntentResult(listOf(photo)))
        }
        a.click(R.id.mSubmit)
        // Waits up to 10 s for the addRecord body; poll returns null on timeout, and the !! then
        // fails the test.
        val body = uploads.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
        // The body doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"recordBottom\":\"2\"") && body.contains("\"recordWaterSmell\":\"1\""))
    }

    /** The data map as the data tab's map button opens it. */
    private fun dataMap(): Pair<DataMapActivity, AMap> {
        val a = homeScreen()
        a.click(R.id.data_map)
        // The data map is built from the intent the home screen started.
        val dm = Robolectric.buildActivity(DataMapActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val map = dm.findViewById<MapView>(R.id.mMapView).map
        // Only titled markers count as records; any untitled ones are ignored.
        waitFor("the record markers") { map.markers().count { it.title != null } == 2 }
        return dm to map
    }

    /**
     * Sorting by title fixes the order, and the tests expect the 30, 120 marker first.
     */
    private fun AMap.recordMarkers() = markers().filter { it.title != null }.sortedBy { it.title }

    @Test fun dataMapMarksEachRecordAtItsPlaceAndTogglesMapType() {
        val (dm, map) = dataMap()
        assertEquals(listOf(LatLng(30.0, 120.0), LatLng(31.0, 121.0)), map.recordMarkers().map { it.position })
        dm.click(R.id.change)
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
        dm.click(R.id.change)
        assertEquals(AMap.MAP_TYPE_NORMAL, map.mapType)
    }

    @Test fun dataMapInfoWindowShowsTheRecordAndOpensDetailAndViewer() {
        val (dm, map) = dataMap()
        val (m0, m1) = map.recordMarkers()
        // getInfoContents is called directly to build a marker's info window view.
        val w0 = dm.getInfoContents(m0)
        val texts = visibleTexts(w0)
        assertEquals("地点0", texts[0])
        assertTrue(texts[1].matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // r0 has three images, so the image strip and its thumbnails show; r1 has none, so its
        // strip is gone.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.map_mood_img_layout, R.id.map_mood_img1_iv, R.id.map_mood_img2_iv).map { w0.findViewById<View>(it).visibility })
        assertEquals(View.GONE, dm.getInfoContents(m1).findViewById<View>(R.id.map_mood_img_layout).visibility)
        // The second thumbnail opens the viewer on image 2 of 3.
        w0.findViewById<View>(R.id.map_mood_img2_iv).performClick()
        val viewer = shadowOf(dm).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, viewer.component!!.className)
        assertTrue(Robolectric.buildActivity(ImagePreviewActivity::class.java, viewer).setup().get().texts().contains("2/3"))
        // Clicking r1's info window starts DataDetailActivity with the record as the Serializable
        // PARAM extra.
        dm.onInfoWindowClick(m1)
        val detail = shadowOf(dm).nextStartedActivity
        assertEquals(DataDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("r1", (detail.getSerializableExtra("PARAM") as DataItemBean).recordId)
    }
}
