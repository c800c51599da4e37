/*
 * Drives the water camera screen into the gallery picker under Robolectric and checks what the
 * picker hands back. cameraScreen starts the camera through WaterPictureManager from a plain host
 * activity, and choose taps the choose button, builds the picker from the intent the camera
 * started, and waits until the grid lists the expected images plus one camera cell. One test
 * writes a real JPEG into the media store, picks it and follows the copied file into the crop
 * step. The other test opens an empty store and backs out.
 */
package cn.bj.seewater

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.widget.GridView
import com.obtavio.imagepicker.PictureSelectorActivity
import com.obtavio.ucrop.UCrop
import com.obtavio.ucrop.UCropMultipleActivity
import com.obtavio.waterpicture.TakePictureActivity2
import com.obtavio.waterpicture.WaterPictureManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryPickerTest {
    /**
     * Runs before every test, so each one starts with the click windows cleared.
     */
    @Before fun setUp() = clearClickWindows()

    /** The water camera screen, started as MapFragment starts it. */
    private fun cameraScreen(): TakePictureActivity2 {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WaterPictureManager.create(host).openCamera().setLongitude(116.4).setLatitude(39.9)
            .setOutputCameraPath(host.cacheDir.path).setImageType(0).setType(0).forResult(1881)
        // forResult must have started an activity for result carrying request code 1881, and that
        // intent is the one used to build the camera screen.
        val intent = shadowOf(host).nextStartedActivityForResult
        assertEquals(1881, intent.requestCode)
        return Robolectric.buildActivity(TakePictureActivity2::class.java, intent.intent).setup().get()
    }

    /** Taps "choose" and shows the picker it starts, once its images are listed. */
    private fun choose(camera: TakePictureActivity2, images: Int): PictureSelectorActivity {
        camera.findViewById<android.view.View>(R.id.btn_chooce).performClick()
        val started = shadowOf(camera).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, started).setup().get()
        val grid = picker.window.decorView.first<GridView>()!!
        // The adapter counts one extra cell for the camera, so one image gives a count of 2 and an
        // empty store gives a count of 1.
        waitFor("$images images and the camera cell") { grid.adapter.count == images + 1 }
        assertTrue(picker.texts().contains("拍照"))
        return picker
    }

    @Test fun aPickedImageIsCompressedAndGoesToTheCropStep() {
        val camera = cameraScreen()
        // Robolectric's FakeMediaProvider holds the rows and names each file (_data) itself
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "water.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // The insert lets the provider choose the file path, and the query reads that path back so
        // the JPEG lands where the store expects it.
        val row = camera.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val data = camera.contentResolver.query(row, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)) }
        // The directory the provider chose may not exist yet, and writing the file would fail
        // without it.
        data.parentFile!!.mkdirs()
        data.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        val picker = choose(camera, 1)
        // Position 1 is the first image, because position 0 is the camera cell.
        picker.window.decorView.first<GridView>()!!.performItemClick(null, 1, 1L)
        waitFor("the crop step") { picker.isFinishing }
        // The crop activity is started from the camera screen, not from the picker, which has only
        // finished.
        val crop = shadowOf(camera).nextStartedActivityForResult
        assertEquals(UCropMultipleActivity::class.java.name, crop.intent.component!!.className)
        val source = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!
        val copy = File(source.path!!)
        // The crop input is a copy inside the camera's CACHEPATH, and that copy must still decode
        // as a bitmap.
        assertEquals(File(camera.CACHEPATH), copy.parentFile)
        assertNotNull(BitmapFactory.decodeFile(copy.path))
    }

    @Test fun anEmptyStoreShowsOnlyTheCameraCellAndBackingOutReturnsNothing() {
        val camera = cameraScreen()
        val picker = choose(camera, 0)
        // Backing out finishes only the picker: the camera starts nothing and stays open.
        picker.onBackPressed()
        assertTrue(picker.isFinishing)
        assertNull(shadowOf(camera).nextStartedActivityForResult)
        assertFalse(camera.isFinishing)
    }
}
