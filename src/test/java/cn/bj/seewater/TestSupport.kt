/*
 * Helpers shared by the Robolectric tests. They poll the main looper for a condition and search
 * the view tree by visibility and text. They point BKConfig's debug host at a MockWebServer and
 * queue replies in the app's reply shape. They store a user and grant the start permissions. They
 * bring MainActivity past the agreement or on to the home screen, and stop System.exit.
 */
package cn.bj.seewater

import android.Manifest.permission.*
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.bj.seewater.fragment.HomeFragment
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.utils.PrefUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the main looper (animations, posted callbacks) until the condition holds or 10 s pass. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline is wall-clock time, while the looper's clock moves ahead 100 ms on each pass.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // fail throws an AssertionError, which ends the loop.
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        // Runs posted callbacks and animations that are due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Gives real time to other threads, such as MockWebServer's, so their replies can arrive.
        Thread.sleep(10)
    }
}

/** Every shown text under the view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // A hidden view drops its whole subtree, whether it is INVISIBLE or GONE.
    view.visibility != View.VISIBLE -> emptyList()
    // Empty texts are left out, so a blank TextView adds nothing.
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Starts from the window's decor view, so it also picks up views outside the content layout.
 */
fun Activity.texts() = visibleTexts(window.decorView)

/** Finds a shown view with exactly this text under root. */
fun View.withText(text: String): View? = when {
    // Hidden subtrees are never searched.
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    // Depth first in child order; the sequence stops at the first match.
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Points the app's debug host at a MockWebServer. */
fun MockWebServer.asHost(): MockWebServer {
    // trimEnd drops the trailing slash that url("") ends with, leaving scheme, host and port.
    // Requests then go to "/v1/..." on this server.
    BKConfig.newBuilder().setPattern("debug").setHost(url("").toString().trimEnd('/'), "").setApiPath("/v1")
    return this
}

/**
 * Replies are served in the order queued, in the same envelope shape as ServerJobsTest.envelope.
 */
fun MockWebServer.reply(data: String, code: String = "200", msg: String = "") =
    enqueue(MockResponse().setBody("""{"code":"$code","msg":"$msg","data":$data}"""))

/** Dispatches a touch event of this action at (x, y) to the view. */
fun touch(on: View, action: Int, x: Float, y: Float) =
    on.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

/** The view and all views under it, depth first. */
fun View.descendants(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

inline fun <reified T : View> View.all(): List<T> = descendants().filterIsInstance<T>()

inline fun <reified T : View> View.first(): T? = all<T>().firstOrNull()

/**
 * Saved as JSON through PrefUtils, which the start reads to skip login; the token is "t1".
 */
fun storeUser(phone: String = "13812345678") =
    PrefUtils.getInstance(RuntimeEnvironment.getApplication()).setUserInfo("""{"userid":"u1","token":"t1","phoneNumber":"$phone"}""")

/**
 * All five permissions the start may ask for, so that the welcome does not stop at a permission
 * request.
 */
fun grantStartPermissions() = shadowOf(RuntimeEnvironment.getApplication())
    .grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

/** The app's start with permissions granted, agreeing at the dialog. */
fun agreedStart(): MainActivity {
    grantStartPermissions()
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor("the agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    // Throws NullPointerException if the dialog shows no view with exactly this text.
    ShadowDialog.getLatestDialog().window!!.decorView.withText("同意")!!.performClick()
    return a
}

/** The home screen for a stored user; the welcome must reach its permission request or agreement before it is replaced. */
fun homeScreen(grant: Boolean = true): MainActivity {
    storeUser()
    // With grant false, the welcome stops at its permission request, which also counts as reached
    // below.
    if (grant) grantStartPermissions()
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The welcome has to get this far before it is replaced, as the comment above requires.
    waitFor("the welcome to end") { shadowOf(a).lastRequestedPermission != null || ShadowDialog.getLatestDialog()?.isShowing == true }
    // Replaces the welcome directly instead of going through agreement and login.
    a.changeFragment(HomeFragment())
    waitFor("home") { a.getFragment()?.view != null }
    return a
}

/** Runs block with System.exit stopped by a security manager (the build allows one: java.security.manager=allow); the exit status asked for, or null. */
fun exitStatusOf(block: () -> Unit): Int? {
    // Set from inside the security manager, which runs on whichever thread calls System.exit.
    var exit: Int? = null
    System.setSecurityManager(object : SecurityManager() {
        // All other permission checks pass, so the block runs as it would without a manager.
        override fun checkPermission(perm: java.security.Permission) {}
        override fun checkPermission(perm: java.security.Permission, context: Any?) {}
        // Records the status, then throws so the JVM does not exit.
        override fun checkExit(status: Int) { exit = status; throw SecurityException("exit") }
    })
    // A SecurityException with no exit recorded is rethrown. The manager is removed in finally,
    // even when the block fails.
    try { block() } catch (e: SecurityException) { if (exit == null) throw e } finally { System.setSecurityManager(null) }
    // Null when the block never called System.exit.
    return exit
}

/** Both DoubleUtils keep an 800 ms click window in a static, shared by every test in the JVM. */
fun clearClickWindows() = listOf(com.obtavio.waterpicture.DoubleUtils::class.java, com.obtavio.imagepicker.tools.DoubleUtils::class.java)
    .forEach { it.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L) }
