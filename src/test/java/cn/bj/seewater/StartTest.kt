/*
 * Walks MainActivity's start under Robolectric: the welcome texts, the permission request, the
 * agreement dialog and the version check, then the screen that follows. Which screen follows
 * depends on whether PrefUtils holds a user. Here the server answers from a FIFO queue filled by
 * reply, so the one queued answer goes to the version check.
 */
package cn.bj.seewater

import android.Manifest
import android.content.ContextWrapper
import android.content.pm.PackageManager
import cn.bj.seewater.fragment.HomeFragment
import cn.bj.seewater.fragment.LoginFragment
import com.obtavio.bklib.AppManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Its queue holds the replies; a request that finds it empty gets no queued answer.
     */
    private val server = MockWebServer()

    @Before fun setUp() { server.start(); server.asHost() }

    @After fun tearDown() = server.shutdown()

    /** Launches MainActivity and walks the start; returns the fragment it ends on. */
    private fun start(): Any? {
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.texts().containsAll(listOf("看水", "随手拍，看懂身边的水", "拍照 · 定位 · 水质评价", "欢迎使用")))
        // The welcome asks for permissions only after its own delay, so the looper is run until
        // the request appears.
        waitFor("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.toList().containsAll(listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)))
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permissions and then delivers the result.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor("the agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Queued before agreeing, because agreeing is what sends the version check.
        server.reply("""{"versionNo":"1.0.0","appUrl":"http://127.0.0.1/app.apk","forceDown":"0","date":""}""")
        ShadowDialog.getLatestDialog().window!!.decorView.withText("同意")!!.performClick()
        waitFor("the next screen") { activity.getFragment() !is cn.bj.seewater.fragment.WelcomeFrgment }
        // takeRequest returns the first request, so the version check must be the first call made.
        assertEquals("/v1/version/findVersions", server.takeRequest().path)
        return activity.getFragment()
    }

    @Test fun startLeadsToLoginWhenLoggedOut() {
        assertTrue(start() is LoginFragment)
    }

    @Test fun turningThePhoneRecreatesTheScreenAndKeepsTheApp() {
        // The activity stack is a static: drop the activities of earlier tests in this JVM.
        AppManager::class.java.getDeclaredField("activityStack").apply { isAccessible = true }.set(null, null)
        grantStartPermissions()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Recreating must not call System.exit; null means no exit was asked for.
        assertNull(exitStatusOf { controller.recreate() })
        assertTrue(controller.get().getFragment() is cn.bj.seewater.fragment.WelcomeFrgment)
        // The agreement dialog must be shown again, on the new activity: its context wraps that
        // activity.
        waitFor("the agreement on the new screen") { (ShadowDialog.getLatestDialog()?.context as? ContextWrapper)?.baseContext === controller.get() }
    }

    @Test fun startLeadsHomeWhenAUserIsStored() {
        storeUser()
        assertTrue(start() is HomeFragment)
    }
}
