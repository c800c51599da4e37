/*
 * Drives the crop screens under Robolectric with native graphics, reading real pixels from the
 * output files. One test drags a crop frame's edge and maps the cut's pixels back to the source
 * image. Another feeds a photo to the camera screen in gray-card mode, confirms both crop steps
 * and checks the analysed colours. A third shows that a missing source returns an error result.
 * The image helper writes PNGs, which are lossless, so the source colours are exact.
 */
package cn.bj.seewater

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.obtavio.ucrop.CropView
import com.obtavio.ucrop.LocalMedia
import com.obtavio.ucrop.UCrop
import com.obtavio.ucrop.UCropActivity
import com.obtavio.ucrop.UCropMulti
import com.obtavio.ucrop.UCropMultipleActivity
import com.obtavio.waterpicture.PictureBaseActivity
import com.obtavio.waterpicture.TakePictureActivity2
import com.obtavio.waterpicture.WaterPictureManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropTest {
    /**
     * draw runs with the new bitmap's Canvas as receiver, and the file is returned after it is
     * written.
     */
    private fun image(name: String, w: Int, h: Int, draw: Canvas.() -> Unit) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).also { f ->
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Canvas(b).draw()
            f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

    /**
     * Each channel must be within 24 on its own, which allows for JPEG loss in the output.
     */
    private fun near(c: Int, r: Int, g: Int, b: Int) =
        abs(Color.red(c) - r) < 24 && abs(Color.green(c) - g) < 24 && abs(Color.blue(c) - b) < 24

    @Test fun singleCropWritesTheFramedRegion() {
        // 200x100: left half red, right half blue, bottom 20 rows green
        val src = image("made.png", 200, 100) {
            drawColor(Color.RED)
            drawRect(100f, 0f, 200f, 80f, Paint().apply { color = Color.BLUE })
            drawRect(0f, 80f, 200f, 100f, Paint().apply { color = Color.GREEN })
        }
        // The output is JPEG at quality 95, hence the tolerant colour checks.
        val dst = File(src.parent, "out.jpg")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The starting frame is 1:1, but freestyle lets the edge drag break that ratio.
        UCrop.of(Uri.fromFile(src), Uri.fromFile(dst)).withAspectRatio(1f, 1f)
            .withOptions(UCrop.Options().apply { setFreeStyleCropEnabled(true); setCompressionQuality(95) }).start(host)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, started.requestCode)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, started.intent).setup().get()
        val view = crop.window.decorView.first<CropView>()!!
        waitFor("the crop view's layout") { view.width > 0 }
        // The frame starts 1:1, centred: image x 50..150. Drag its right edge to image x 190.
        val w = view.width - view.paddingLeft - view.paddingRight
        val h = view.height - view.paddingTop - view.paddingBottom
        val s = min(w / 200f, h / 100f)
        val left = view.paddingLeft + (w - 200 * s) / 2
        // midY assumes the image is vertically centred, which puts it at image y 50.
        val midY = view.paddingTop + h / 2f
        // Pressing at image x 150 grabs the frame's right edge, which then moves in two steps to
        // 190.
        touch(view, MotionEvent.ACTION_DOWN, left + 150 * s, midY)
        touch(view, MotionEvent.ACTION_MOVE, left + 170 * s, midY)
        touch(view, MotionEvent.ACTION_MOVE, left + 190 * s, midY)
        touch(view, MotionEvent.ACTION_UP, left + 190 * s, midY)
        crop.window.decorView.withText("确定")!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertEquals(Uri.fromFile(dst), UCrop.getOutput(shadowOf(crop).resultIntent))
        val out = dst.inputStream().use { BitmapFactory.decodeStream(it) }
        // The frame spans image x 50..190 and the full height: 140 by 100.
        assertEquals(140 to 100, out.width to out.height)
        // Output x 20 is source x 70 (red), output x 120 is source x 170 (blue), and output y 95
        // lies in the bottom green rows.
        assertTrue(near(out.getPixel(20, 40), 255, 0, 0))
        assertTrue(near(out.getPixel(120, 40), 0, 0, 255))
        assertTrue(near(out.getPixel(70, 95), 0, 255, 0))
    }

    /**
     * Image type 1 is the gray-card mode, so two crops follow, with no camera involved.
     */
    @Test fun greyCardWaterPhotoIsCroppedTwiceAndAnalysed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WaterPictureManager.create(host).openCamera().setLongitude(116.4).setLatitude(39.9)
            .setOutputCameraPath(host.cacheDir.path).setImageType(1).setType(0).forResult(1881)
        val take = Robolectric.buildActivity(TakePictureActivity2::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // The photo as the camera hands it over (as takePhoto's callback does)
        take.mLocalMedia.path = image("water.png", 300, 200) { drawColor(Color.rgb(40, 90, 150)) }.path
        // handlerResult is private in PictureBaseActivity, so it is called by reflection to take
        // the photo as the capture callback would.
        PictureBaseActivity::class.java.getDeclaredMethod("handlerResult", LocalMedia::class.java)
            .apply { isAccessible = true }.invoke(take, take.mLocalMedia)
        val started = shadowOf(take).nextStartedActivityForResult
        assertEquals(UCropMulti.REQUEST_MULTI_CROP, started.requestCode)
        val crop = Robolectric.buildActivity(UCropMultipleActivity::class.java, started.intent).setup().get()
        // Each step must show its title and an instruction starting with 拖动裁剪框 before the full
        // frame is confirmed.
        for (title in listOf("裁剪水体均匀区域", "裁剪灰卡")) {
            assertTrue(crop.texts().contains(title) && crop.texts().any { it.startsWith("拖动裁剪框") })
            crop.window.decorView.withText("确定")!!.performClick()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val cuts = UCropMulti.getOutput(shadowOf(crop).resultIntent)
        // Both cuts keep the original path and must each have written a non-empty cut file.
        assertEquals(listOf("2", "5"), cuts.map { it.imageType })
        assertTrue(cuts.all { it.path == take.mLocalMedia.path && File(it.cutPath).length() > 0 })

        // The analysis decodes with BitmapFactory.decodeFile: needs --add-opens java.base/java.io=ALL-UNNAMED
        shadowOf(take).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        // The camera screen finishes once its analysis is done.
        waitFor("the analysis") { take.isFinishing }
        val result = WaterPictureManager.obtainMultipleResult(shadowOf(take).resultIntent)
        val water = result.first { it.imageType == "2" }.imageAttr
        // The water photo is one flat colour, so its measured colour must be near that fill.
        assertTrue(near(Color.rgb(water.imageColorR, water.imageColorG, water.imageColorB), 40, 90, 150))
        // A positive red value shows the gray card was analysed as well.
        assertTrue(result.any { it.imageType == "5" && it.imageAttr.imageColorR > 0 })
    }

    /**
     * The source file never exists, so the crop screen fails while it starts up.
     */
    @Test fun unreadableInputReturnsTheError() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UCrop.of(Uri.fromFile(File(host.cacheDir, "missing.jpg")), Uri.fromFile(File(host.cacheDir, "x.jpg"))).start(host)
        val crop = Robolectric.buildActivity(UCropActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // The error result is already set when setup returns, so nothing needs to be awaited.
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).resultCode)
        assertTrue(shadowOf(crop).resultIntent.getSerializableExtra(UCrop.EXTRA_ERROR) is Throwable)
    }
}
