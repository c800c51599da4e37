/*
 * Checks the full-screen image viewer, opened from three places: a data row's thumbnail, the photo
 * grid after a camera result, and UiGoto with a missing file. A MockWebServer answers the records
 * request with one record of three images. One of those images is given as a bare path and one as
 * an absolute server URL. The server returns the same PNG for every .png path and records which
 * paths the viewer itself fetched. viewer turns the last intent a host started into a running
 * ImagePreviewActivity, and loaded reports when every page has a bitmap and a finished, hidden
 * progress label.
 */
package cn.bj.seewater

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cn.bj.seewater.tools.imagezoom.ImagePreviewActivity
import cn.bj.seewater.tools.imagezoom.view.ZoomImageView
import cn.bj.seewater.utils.UiGoto
import com.obtavio.ucrop.LocalMedia
import com.obtavio.waterpicture.WaterPictureManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    private val server = MockWebServer()
    /**
     * A 40x30 PNG built with ImageIO on the JVM. It is the body of every image response and is
     * also written to disk as the local photo.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    /**
     * Written on the server's dispatch thread and read by the test thread, so accesses are
     * synchronized on the set.
     */
    private val viewerFetched = mutableSetOf<String>()

    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Two image paths are relative and one is an absolute URL on this server; the
                // first test expects all three to reach the server.
                request.path == "/v1/record/findRecords" -> MockResponse().setBody("""{"code":"200","msg":"","data":{"list":[{"recordId":"r1",
                    "recordMapLocation":"湖边","recordRemark":"","createTime":0,"imageList":[{"imageUrl":"/img/a.png"},
                    {"imageUrl":"${server.url("/abs/b.png")}"},{"imageUrl":"/img/c.png"}]}]}}""")
                request.path!!.endsWith(".png") -> {
                    // the viewer downloads with OkHttp; the row's thumbnails come through Glide
                    if (request.getHeader("User-Agent")!!.startsWith("okhttp")) synchronized(viewerFetched) { viewerFetched.add(request.path!!) }
                    MockResponse().setBody(Buffer().write(png))
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    /** Launches the viewer that host just asked for. */
    private fun viewer(host: Activity): ImagePreviewActivity {
        // nextStartedActivity removes the intent from the queue, so each call sees a later launch.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
    }

    /** Every page's image has loaded and its progress went to 100% and was hidden. */
    private fun loaded(viewer: Activity) = viewer.window.decorView.all<ZoomImageView>().all { it.drawable is android.graphics.drawable.BitmapDrawable } &&
        viewer.window.decorView.descendants().filter { it.id == R.id.basic_imagezoom_sh_progress_text }
            .all { (it as android.widget.TextView).text == "100%" && (it.parent as View).visibility == View.GONE }

    @Test fun dataRowSecondImageOpensTheViewerOnImage2Of3() {
        val activity = homeScreen(grant = false)
        // Opened with grant = false; the row's second thumbnail appears only after the records
        // answer above arrives.
        waitFor("the data row") { activity.findViewById<View>(R.id.dynamic_item_mood_img2_iv)?.isShown == true }
        activity.findViewById<View>(R.id.dynamic_item_mood_img2_iv).performClick()
        val viewer = viewer(activity)
        // The second of three thumbnails opens page index 1, which is labelled 2/3.
        assertEquals(1, viewer.window.decorView.all<ViewPager>().single().currentItem)
        assertTrue(viewer.texts().contains("2/3"))
        waitFor("the three images") { loaded(viewer) && viewer.window.decorView.all<ZoomImageView>().size == 3 }
        // Only paths are compared, so the absolute URL counts as /abs/b.png.
        assertEquals(setOf("/img/a.png", "/abs/b.png", "/img/c.png"), synchronized(viewerFetched) { viewerFetched.toSet() })
    }

    @Test fun photoCellOpensTheViewerOnTheLocalFile() {
        val activity = homeScreen()
        val grid = activity.findViewById<GridView>(R.id.mImgsGv)
        // The first tap on cell 0 starts the camera for result. The result is then fed back with
        // the local file, and the second tap on the same cell opens the viewer.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val camera = shadowOf(activity).nextStartedActivityForResult
        val photo = File(activity.cacheDir, "water.png").apply { writeBytes(png) }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            WaterPictureManager.putIntentResult(listOf(LocalMedia(photo.path, 0f, 0f).apply { imageType = "1" })))
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val viewer = viewer(activity)
        assertTrue(viewer.texts().contains("1/1"))
        waitFor("the photo") { loaded(viewer) }
        // A local file is shown without any OkHttp request to the server.
        assertTrue(viewerFetched.isEmpty())
    }

    @Test fun failedImageShowsThePlaceholderAndCloseEndsTheScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UiGoto.gotoImageShow(host, File(host.cacheDir, "missing.png").path)
        // peek leaves the intent queued, so viewer can still consume it, and the same intent
        // builds a second viewer further down.
        val intent = shadowOf(host).peekNextStartedActivity()
        val viewer = viewer(host)
        val image = viewer.window.decorView.all<ZoomImageView>().single()
        // The file does not exist, so the load fails and the view ends up holding the load_failed
        // placeholder resource.
        waitFor("the failure placeholder") { image.drawable != null && shadowOf(image.drawable).createdFromResId == R.drawable.basic_imagezoom_load_failed }
        // Every ImageView that is not a zoom view counts as a button.
        val buttons = viewer.window.decorView.all<ImageView>().filter { it !is ZoomImageView }
        assertEquals(1, buttons.size) // the close button; no download button
        buttons[0].performClick()
        assertTrue(viewer.isFinishing)

        val second = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
        val tapped = second.window.decorView.all<ZoomImageView>().single()
        // A down and an up at the same point, 50 ms apart, make a single tap on the image, and
        // that tap must also finish the viewer.
        val t = SystemClock.uptimeMillis()
        tapped.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        tapped.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        waitFor("the tap to close") { second.isFinishing }
    }
}
