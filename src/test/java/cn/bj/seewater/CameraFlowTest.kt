/*
 * Runs the water-photo flow under Robolectric without a real camera or network. A MockWebServer
 * stands in for the record API and captures the upload body, and a fake rotation-vector sensor
 * receives quaternions built by tilt to steer the shutter and ruler. Helpers start the camera
 * screen the way the photo tab does, feed it results, or drive the gallery and crop screens by
 * hand. Other tests check SolarAngle against an almanac formula and the colour-card and histogram
 * code on synthetic striped bitmaps. setUp must run before any camera screen starts so that the
 * sensor exists.
 */
package cn.bj.seewater

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.MediaStore.Images.Media
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.ScrollView
import cn.bj.seewater.activity.DataDetailActivity
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.fragment.HomeFragment
import cn.bj.seewater.fragment.MapFragment
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.imagepicker.PictureSelectorActivity
import com.obtavio.ucrop.ImageAttr
import com.obtavio.ucrop.LocalMedia
import com.obtavio.ucrop.UCropMultipleActivity
import com.obtavio.waterpicture.TakePictureActivity2
import com.obtavio.waterpicture.WaterPictureManager
import com.obtavio.waterpicture.camera.utils.SolarAngle
import com.obtavio.waterpicture.utils.ColorCardExtractor
import com.obtavio.waterpicture.utils.HistogramAnalysisAlg
import okhttp3.mockwebserver.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.*

@RunWith(RobolectricTestRunner::class)
class CameraFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)

    private val server = MockWebServer()
    // Written on the mock server's thread and read by the test thread, hence @Volatile.
    @Volatile private var upload: String? = null

    @Before fun setUp() {
        // Registered before any camera screen starts, so getDefaultSensor finds a rotation-vector
        // sensor both when the screen registers its listener and later in tilt.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        server.dispatcher = object : Dispatcher() {
            // Every reply is {"code":"200","msg":"","data":X}. For addRecord the request body is
            // kept and X is "rec-9", for findRecords X is an empty list, and for any other path X
            // is null.
            override fun dispatch(r: RecordedRequest) = MockResponse().setBody("""{"code":"200","msg":"","data":""" + when (r.path) {
                "/v1/record/addRecord" -> { upload = r.body.readUtf8(); "\"rec-9\"}" }
                "/v1/record/findRecords" -> """{"list":[]}}"""
                else -> "null}"
            })
        }
        // The server is listening before any screen in a test can send a request.
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    /** The photo tab, as a logged-in user with every permission sees it. */
    private fun photoTab(): Pair<MainActivity, MapFragment> {
        // The activity comes back together with the single MapFragment among HomeFragment's
        // children; single() throws if there is none or more than one.
        val main = homeScreen()
        waitFor("the photo tab") { main.findViewById<View>(R.id.mImgsGv)?.isShown == true }
        return main to (main.getFragment() as HomeFragment).childFragmentManager.fragments.filterIsInstance<MapFragment>().single()
    }

    /** Taps a photo cell and answers the camera screen it opens with these results. */
    private fun shoot(main: MainActivity, cell: Int, vararg results: LocalMedia) {
        // Clicks a grid cell and answers the resulting camera request.
        clearClickWindows()
        val grid = main.findViewById<GridView>(R.id.mImgsGv)
        grid.performItemClick(grid.getChildAt(cell), cell, cell.toLong())
        // The tap must have started an activity for result, or this read fails.
        val camera = shadowOf(main).nextStartedActivityForResult
        // Request codes are 1881 plus the cell index, matching camera(type), so cell 0 is water
        // and cell 1 is sky.
        assertEquals(1881 + cell, camera.requestCode)
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, WaterPictureManager.putIntentResult(results.toList()))
    }

    // Writes a 64-byte file holding bytes 0..63, so the upload has real content. Its 12.5 and 30
    // come back in the upload as imageA and imageI, and r sets imageColorR, which the submit test
    // reads back.
    private fun photo(name: String, type: String, r: Int) = LocalMedia(File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }.path, 12.5f, 30f)
        .apply { imageType = type; imageAttr = ImageAttr().apply { imageColorR = r; imageColorG = 2; imageColorB = 3 } }

    /** The camera screen for type (0 water, 1 sky) and mode, started as MapFragment starts it. */
    private fun camera(type: Int, mode: Int, lat: Double = 39.9, lon: Double = 116.4): TakePictureActivity2 {
        // Builds a throwaway host, lets WaterPictureManager start the camera from it, then
        // launches TakePictureActivity2 with the captured intent.
        clearClickWindows()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WaterPictureManager.create(host).openCamera().setLongitude(lon).setLatitude(lat)
            .setOutputCameraPath(host.cacheDir.path).setImageType(mode).setType(type).forResult(1881 + type)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1881 + type, started.requestCode)
        val camera = Robolectric.buildActivity(TakePictureActivity2::class.java, started.intent).setup().get()
        val ruler = camera.findViewById<ViewGroup>(R.id.vruler_layout)
        // The tests read the ruler's scroll position, so the ruler must have all 182 children and
        // a nonzero height first.
        waitFor("the ruler built and laid out") { ruler.childCount == 182 && ruler.height > 0 }
        return camera
    }

    /** The phone tilted by degrees about its x axis, its top facing the given azimuth. */
    private fun tilt(camera: TakePictureActivity2, degrees: Double, facing: Double = 0.0) {
        // The values are the quaternion of a turn of -facing about z composed with a turn of
        // degrees about x, in x, y, z, w order. For 30 degrees facing 0 this gives (0.259, 0, 0,
        // 0.966).
        val a = Math.toRadians(-facing) / 2
        val b = Math.toRadians(degrees) / 2
        val q = floatArrayOf((cos(a) * sin(b)).toFloat(), (sin(a) * sin(b)).toFloat(), (sin(a) * cos(b)).toFloat(), (cos(a) * cos(b)).toFloat())
        // This fails early if the camera screen has not registered, rather than letting the event
        // be lost.
        assertTrue(shadowOf(sensors).hasListener(camera))
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(q).setTimestamp(1).build())
    }

    /** The ruler scrolls 24 design px per degree above its lowest mark. */
    private fun waitForRuler(camera: TakePictureActivity2, degreesAboveMin: Int) {
        // The target is degreesAboveMin times 24 design px converted by auto2px; 60 degrees, for
        // example, means 1440 design px.
        val ruler = camera.findViewById<ScrollView>(R.id.vruler)
        // Nothing draws here, so each frame's computeScroll (the smooth scroll's step) is run by hand.
        waitFor("the ruler at $degreesAboveMin") { ruler.computeScroll(); ruler.scrollY == (degreesAboveMin * PxTransUtils.auto2px(camera, 24f)).toInt() }
    }

    // Opens each of the six type and mode pairs and checks its title, the shutter and album
    // labels, the notice and the sun dial.
    @Test fun eachTypeAndModeShowsItsTitleAndNotice() {
        val screens = listOf("拍摄水体" to "太阳位于身体侧后方", "同时拍摄水体和参考卡" to "五色阶参考卡保持水平",
            "拍摄天空" to "拍摄正上方天空照片", "同时拍摄天空和参考卡" to "竖立手机，拍摄正前方照片")
        for (type in 0..1) for (mode in 0..2) {
            val screen = camera(type, mode)
            // Modes 1 and 2 share the card screen, so the index is type*2 plus min(mode, 1): type
            // 1 with mode 2 picks entry 3.
            val (title, notice) = screens[type * 2 + min(mode, 1)]
            val texts = screen.texts()
            assertTrue("$type/$mode: $texts", texts.containsAll(listOf(title, "拍照", "相册")) && texts.any { notice in it })
            // the sun dial is shown for water only
            assertEquals(type == 0, screen.findViewById<View>(R.id.fangxiang_left).visibility == View.VISIBLE)
        }
    }

    @Test fun waterShutterOpensAt15To45DegreesWithTheSunBehind() {
        // A place where it is solar noon now, north of the tropics: the sun stands due south.
        val utcHours = System.currentTimeMillis() / 3_600_000.0 % 24
        // The longitude puts local solar noon at the current UTC hour, and adding 540 before the
        // modulo keeps the value in -180..180. At 04:00 UTC this gives 15*8 = 120, (120 + 540) %
        // 360 - 180 = 120. Latitude 60 keeps the noon sun due south all year.
        val camera = camera(0, 0, 60.0, (15 * (12 - utcHours) + 540) % 360 - 180)
        val shutter = camera.findViewById<View>(R.id.btn_shutter)
        // The shutter stays disabled until the first sensor event arrives.
        assertFalse(shutter.isEnabled)
        tilt(camera, 30.0)
        // the sun marker turns to 270 - the sun's azimuth (180)
        val sun = camera.findViewById<View>(R.id.fangxiang_icon).rotation.toDouble()
        assertEquals(90.0, sun, 6.0)
        assertTrue(shutter.isEnabled)
        // A 30-degree tilt is expected 60 degrees above the ruler's lowest mark, so for water that
        // mark is -30.
        waitForRuler(camera, 30 + 30)
        tilt(camera, 30.0, 180.0) // facing the sun
        // A 30-degree tilt facing the sun disables the shutter.
        assertFalse(shutter.isEnabled)
        tilt(camera, 30.0, -10 - sun) // the marker 350 degrees round the dial: inside 340..360
        assertTrue(shutter.isEnabled)
        // A 60-degree tilt lies outside 15..45, so the shutter closes again.
        tilt(camera, 60.0)
        assertFalse(shutter.isEnabled)
        waitForRuler(camera, 60 + 30)

        // No camera on this device: the capture fails and the screen closes.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        tilt(camera, 20.0)
        shutter.performClick()
        waitFor("the failed capture") { camera.isFinishing }
        assertEquals("拍摄失败", ShadowToast.getTextOfLatestToast())
    }

    // For sky the angle range is what matters, not the heading.
    @Test fun skyShutterOpensOnlyFacingUp() {
        val camera = camera(1, 0)
        val shutter = camera.findViewById<View>(R.id.btn_shutter)
        tilt(camera, 170.0, 123.0) // screen down, any direction
        assertTrue(shutter.isEnabled)
        // 170 degrees sits 80 above the lowest mark, so for sky that mark is 90.
        waitForRuler(camera, 170 - 90)
        tilt(camera, 120.0)
        assertFalse(shutter.isEnabled)
    }

    /** SolarAngle against the Astronomical Almanac's low-precision sun, within a degree. */
    @Test fun solarAzimuthMatchesTheAlmanac() {
        // d counts days from J2000.0: 2440587.5 is the Julian date of the Unix epoch. From d come
        // the sun's mean anomaly g, its ecliptic longitude l and the obliquity e, then right
        // ascension and declination.
        fun almanac(utc: LocalDateTime, lat: Double, lon: Double): Double {
            val d = utc.toEpochSecond(ZoneOffset.UTC) / 86400.0 + 2440587.5 - 2451545.0
            val g = Math.toRadians(357.529 + 0.98560028 * d)
            val l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g))
            val e = Math.toRadians(23.439 - 0.00000036 * d)
            val ra = atan2(cos(e) * sin(l), cos(l))
            val dec = asin(sin(e) * sin(l))
            // The hour angle is sidereal time (hours times 15 gives degrees) plus longitude, minus
            // right ascension.
            val h = Math.toRadians((18.697374558 + 24.06570982441908 * d) * 15 + lon) - ra
            val p = Math.toRadians(lat)
            val alt = asin(sin(p) * sin(dec) + cos(p) * cos(dec) * cos(h))
            val az = Math.toDegrees(acos((sin(dec) - sin(alt) * sin(p)) / (cos(alt) * cos(p))))
            // acos gives the azimuth from north only in 0..180, so when sin(h) is positive (sun
            // west of the meridian) it is mirrored to 360 - az.
            return if (sin(h) > 0) 360 - az else az
        }
        // The cases cover both hemispheres and east and west longitudes, with zone offsets of 8,
        // 11 and -4 hours.
        val s = SolarAngle()
        for ((local, place) in listOf(
            LocalDateTime.of(2021, 6, 21, 9, 0) to Triple(39.9042, 116.4074, 8.0),     // Beijing
            LocalDateTime.of(2023, 12, 1, 16, 30) to Triple(39.9042, 116.4074, 8.0),
            LocalDateTime.of(2024, 3, 20, 7, 45) to Triple(-33.87, 151.21, 11.0),       // Sydney
            LocalDateTime.of(2022, 9, 10, 18, 10) to Triple(40.71, -74.01, -4.0))) {   // New York
            val (lat, lon, zone) = place
            val got = s.GetSolarAngle(local.year, local.monthValue, local.dayOfMonth, local.hour, local.minute, 0,
                lat, lon, zone, s.GetDayOfYear(local.year, local.monthValue, local.dayOfMonth))
            // GetSolarAngle takes local time and zone, while the almanac needs UTC, so zone*60
            // minutes are subtracted first. For 16:30 in Beijing that is 08:30 UTC.
            assertEquals("$local $place", almanac(local.minusMinutes((zone * 60).toLong()), lat, lon), got, 1.0)
        }
    }

    // The submit checks run in a fixed order, and each missing item has its own toast:
    // coordinates, then a water photo, then a sky photo.
    @Test fun submitChecksCoordinatesAndPhotosThenUploadsAndOpensTheRecord() {
        val (main, map) = photoTab()
        // Clicks submit and waits until that toast is the latest one.
        fun submit(toast: String) {
            main.findViewById<View>(R.id.mSubmit).performClick()
            waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast }
        }
        submit("经纬度不能为空，请先定位")
        // A location fix with errorCode 0 supplies the coordinates and address that later appear
        // in the upload.
        map.onLocationChanged(AMapLocation("gps").apply { latitude = 39.99; longitude = 116.31; address = "昆明湖"; errorCode = 0 })
        submit("请拍摄水体照片")
        // The water cell takes the full photo as type 1 and its cut as type 2 with red 101. The
        // sky cell takes type 3 with red 202.
        shoot(main, 0, photo("water.jpg", "1", 0), photo("water_cut.jpg", "2", 101))
        submit("必须拍摄天空")
        shoot(main, 1, photo("sky.jpg", "3", 202))
        // A closed water photo is dropped: not uploaded, and a new one is asked for.
        main.findViewById<GridView>(R.id.mImgsGv).getChildAt(0).findViewById<View>(R.id.newdynamic_addimg_close_iv).performClick()
        // Closing the water cell removes its photos, so submit asks for water again before the
        // shot is redone.
        submit("请拍摄水体照片")
        shoot(main, 0, photo("water.jpg", "1", 0), photo("water_cut.jpg", "2", 101))
        submit("提交成功")

        // upload is set only when addRecord was called, so a null here means no upload took place.
        val body = upload!!
        for (f in listOf("water.jpg", "water_cut.jpg", "sky.jpg")) assertTrue(f, body.contains("name=\"file\"; filename=\"$f\""))
        // The jsonStr part's value sits between the blank line after its headers and the next
        // CRLF-- boundary.
        val json = JsonParser.parseString(body.substringAfter("name=\"jsonStr\"").substringAfter("\r\n\r\n").substringBefore("\r\n--")).asJsonObject
        assertEquals(listOf("116.31", "39.99", "昆明湖", "13812345678", "1"), listOf("recordLongitude", "recordDimension",
            "recordMapLocation", "userPhone", "recordModel").map { json[it].asString })
        assertEquals("u1", json["header"].asJsonObject["userid"].asString)
        val images = json["imageInfos"].asJsonArray.map { it.asJsonObject }.associateBy { it["imageType"].asString }
        assertEquals(setOf("1", "2", "3"), images.keys)
        // Red values 101 and 202 come from the photo helper's r argument for the cut and sky
        // images.
        assertEquals(listOf(101, 202), listOf("2", "3").map { images[it]!!["imageColorR"].asInt })
        assertEquals(listOf("water_cut.jpg", "12.5", "30.0"), listOf("imageName", "imageA", "imageI").map { images["2"]!![it].asString })

        // Started activities are taken in order until the record detail screen; its record id is
        // the server's "rec-9".
        val detail = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component!!.className == DataDetailActivity::class.java.name }
        assertEquals("rec-9", (detail.getSerializableExtra("PARAM") as DataItemBean).recordId)
    }

    // Five 40 px bars across a 200 px wide bitmap: red, green, blue, yellow and grey.
    private val bars = listOf(Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(50, 70, 200), Color.rgb(220, 200, 60), Color.rgb(128, 128, 128))

    /**
     * In this mode (as the mode popup sets it) the water cell's camera picks a photo of the five bars from the
     * gallery and confirms each crop (these titles) over the whole photo; returns the finished camera and its start.
     */
    private fun pickFromGallery(main: MainActivity, mode: Int, crops: List<String>): Pair<TakePictureActivity2, Intent> {
        // The mode popup's three choices are taken in the order dazhong, raw, jpeg, so mode 0, 1
        // or 2 picks one of them.
        main.findViewById<View>(R.id.titlebar_mode_layout).performClick()
        main.findViewById<View>(listOf(R.id.mode_dazhong, R.id.mode_zhuanye_raw, R.id.mode_zhuanye_jpeg)[mode]).performClick()
        clearClickWindows()
        val grid = main.findViewById<GridView>(R.id.mImgsGv)
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val started = shadowOf(main).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(TakePictureActivity2::class.java, started.intent).setup().get()

        // The MediaStore row supplies the file path the gallery lists, and the bars are written as
        // a JPEG at that path.
        val row = camera.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DISPLAY_NAME, "card.jpg"); put(Media.MIME_TYPE, "image/jpeg") })!!
        val file = camera.contentResolver.query(row, arrayOf(Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        bars.forEachIndexed { i, c -> Canvas(bitmap).drawRect(i * 40f, 0f, i * 40f + 40, 200f, Paint().apply { color = c }) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        camera.findViewById<View>(R.id.btn_chooce).performClick()
        // The picker is built from the intent the camera's album button started.
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, shadowOf(camera).nextStartedActivity).setup().get()
        val gallery = picker.window.decorView.first<GridView>()!!
        // The grid must hold two items; position 1, the second, is clicked.
        waitFor("the photo in the gallery") { gallery.adapter.count == 2 }
        gallery.performItemClick(null, 1, 1L)
        waitFor("the crop step") { picker.isFinishing }

        // The crop screen is started for result once the picker closes.
        val cropStart = shadowOf(camera).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropMultipleActivity::class.java, cropStart.intent).setup().get()
        // Each crop step must show its title before its full-photo frame is confirmed.
        for (title in crops) {
            waitFor(title) { crop.texts().contains(title) }
            crop.window.decorView.withText("确定")!!.performClick()
        }
        // The crop's result goes back to the camera, which measures the cuts and finishes.
        shadowOf(camera).receiveResult(cropStart.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitFor("the measurements") { camera.isFinishing }
        return camera to started.intent
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun galleryPhotoIsCroppedMeasuredAndKeptInTheWaterCell() {
        val (main, map) = photoTab()
        // water with the five-step card: three crops
        val (camera, started) = pickFromGallery(main, 2, listOf("裁剪水体均匀区域", "裁剪五色阶卡", "裁剪镜子均匀区域照片"))
        // The camera's result is handed to the main activity as the answer to the water cell's
        // request.
        shadowOf(main).receiveResult(started, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val grid = main.findViewById<GridView>(R.id.mImgsGv)

        // The water cell shows the photo.
        val photo = map.mAdapter!!.getItemData(0).path
        // The shown photo must be stored in the camera's CACHEPATH directory.
        assertEquals(File(camera.CACHEPATH), File(photo).parentFile)
        waitFor("the cell's picture") { (grid.getChildAt(0).first<ImageView>()?.drawable as? BitmapDrawable)?.bitmap?.width == 200 }
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById<View>(R.id.newdynamic_addimg_close_iv).visibility)

        // Kept for upload: the photo, the water and mirror medians, and the card's five bars.
        @Suppress("UNCHECKED_CAST")
        val kept = (MapFragment::class.java.getDeclaredField("selectImgList").apply { isAccessible = true }.get(map) as Map<String, Any>)
            .mapValues { Gson().toJsonTree(it.value).asJsonObject }
        // Kept entries are read by reflection from the private selectImgList and turned into JSON
        // to read their fields.
        assertEquals(setOf("1", "2", "6", "7"), kept.keys)
        assertEquals(photo, kept["1"]!!["path"].asString)
        // The sum of the channel differences must stay under 24, which allows for JPEG error.
        fun near(c: Int, r: Int, g: Int, b: Int) = abs(Color.red(c) - r) + abs(Color.green(c) - g) + abs(Color.blue(c) - b) < 24
        // The per-channel medians of the bars are R 40, 50, 128, 200, 220 giving 128, G 40, 70,
        // 128, 160, 200 giving 128, and B 40, 60, 60, 128, 200 giving 60.
        for (type in listOf("2", "7")) {
            val m = kept[type]!!
            // each channel's median over the five bars
            assertTrue(m.toString(), near(Color.rgb(m["imageColorR"].asInt, m["imageColorG"].asInt, m["imageColorB"].asInt), 128, 128, 60))
        }
        val card = kept["6"]!!
        // The card's five colours may come in any order, but each bar must match one of them.
        val found = (1..5).map { Color.rgb(card["imageColorR$it"].asInt, card["imageColorG$it"].asInt, card["imageColorB$it"].asInt) }
        assertTrue(card.toString(), bars.all { bar -> found.any { near(it, Color.red(bar), Color.green(bar), Color.blue(bar)) } })
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rawModeKeepsTheGrayCardOnce() {
        val (main, _) = photoTab()
        // Raw mode has two crop steps and returns the gray card once, as type 5.
        val (camera, _) = pickFromGallery(main, 1, listOf("裁剪水体均匀区域", "裁剪灰卡"))
        assertEquals(listOf("1", "2", "5"), WaterPictureManager.obtainMultipleResult(shadowOf(camera).resultIntent).map { it.imageType })
    }

    /** A bitmap of vertical stripes, each (colour, width) in turn. */
    private fun stripes(height: Int, vararg parts: Pair<Int, Int>): Bitmap {
        // A single row repeats each colour w times, and every pixel index modulo the row width
        // reuses that row. For (red, 2), (blue, 1) the row is red, red, blue, 3 px wide.
        val row = parts.flatMap { (c, w) -> List(w) { c } }
        return Bitmap.createBitmap(IntArray(row.size * height) { row[it % row.size] }, row.size, height, Bitmap.Config.ARGB_8888)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cardBarsAreFoundWhateverTheirBlue() {
        // Each bar after the first is a 1 px blend plus 39 px, so every bar still spans 40 px and
        // the image is 200 wide.
        val colours = listOf(Color.rgb(200, 0, 0), Color.rgb(0, 160, 0), Color.rgb(40, 60, 200), Color.rgb(220, 200, 0), Color.rgb(128, 128, 128))
        // 40 px bars; the column between two bars blends them, as a photo does
        val parts = colours.flatMapIndexed { i, c -> listOfNotNull(if (i == 0) null else Color.rgb(
            (Color.red(c) + Color.red(colours[i - 1])) / 2, (Color.green(c) + Color.green(colours[i - 1])) / 2,
            (Color.blue(c) + Color.blue(colours[i - 1])) / 2) to 1, c to (if (i == 0) 40 else 39)) }
        // The five colours must come back exactly and in left-to-right order.
        assertEquals(colours, ColorCardExtractor.extractMainColors(stripes(60, *parts.toTypedArray()), 5))
    }

    /** The gray card's fit takes the taller of two nearby peaks, in each channel on its own, and works with fewer than five. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun grayCardFitKeepsTheTallerOfNearbyPeaks() {
        // Widths are in 5 px steps (the histogram samples every fifth pixel); blue is green.
        fun card(vararg parts: Triple<Int, Int, Int>) = HistogramAnalysisAlg.getHistogram(
            stripes(50, *parts.map { (r, g, w) -> Color.rgb(r, g, g) to w }.toTypedArray())).map { it.toList() }
        // Red 103 lies beside the taller 100 and is dropped, while green 103 stands alone; red 177 lies beside the taller 180.
        val near = card(Triple(20, 20, 50), Triple(60, 60, 50), Triple(100, 140, 50), Triple(103, 103, 10), Triple(177, 200, 10),
            Triple(180, 60, 50), Triple(230, 20, 50))
        // The same peaks without the nearby ones: red 20, 60, 100, 180, 230; green 20, 60, 103, 140, 200.
        val apart = card(Triple(20, 20, 50), Triple(60, 60, 50), Triple(100, 140, 50), Triple(20, 103, 10), Triple(20, 200, 10),
            Triple(180, 60, 50), Triple(230, 20, 50))
        // Equal histograms mean the nearby, shorter peaks changed nothing.
        assertEquals(apart, near)
        // Three peaks, fewer than five, must still give only finite values.
        assertTrue(card(Triple(50, 50, 50), Triple(120, 120, 50), Triple(200, 200, 50)).flatten().all { it.isFinite() })
    }
}
