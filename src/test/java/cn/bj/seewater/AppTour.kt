/*
 * Walks MainActivity through its first start in a Robolectric run: the welcome screen, the
 * permission request, the agreement dialog, the screen that follows the update check and, if a
 * login form appears, a request for an SMS code. Each stage waits for its condition, acts, then
 * prints the visible texts through show. Permissions are granted in the shadow application and
 * also reported to the activity's callback. The main looper is advanced by hand so delayed work
 * can run before the screen is read.
 */
package cn.bj.seewater

import android.content.pm.PackageManager
import android.widget.EditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The app's start, as the launcher starts MainActivity, printing what the screen shows at each step
 * (README: "Start the app"). The server is the one at the seewater.host setting. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class AppTour {
    /**
     * Prints the step name on one line, then the texts joined with " | " on an indented second
     * line.
     */
    private fun show(step: String, texts: List<String>) = println("== $step\n   " + texts.joinToString(" | "))

    @Test fun tour() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show("welcome", activity.texts())
        // The request is not read straight after setup but awaited until the shadow records it.
        waitFor("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        show("asks for permissions (granted)", request.requestedPermissions.toList())
        // The grant is recorded in the shadow application and also delivered to
        // onRequestPermissionsResult with every result set to PERMISSION_GRANTED, so the activity
        // sees the same outcome as the system's checks.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The agreement dialog is taken from the latest shown dialog, and its button is found by
        // its visible text.
        waitFor("the agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val agreement = ShadowDialog.getLatestDialog().window!!.decorView
        show("agreement dialog (tap 同意)", visibleTexts(agreement))
        agreement.withText("同意")!!.performClick()
        // Leaving WelcomeFrgment marks that the agreement was accepted and the next screen is
        // replacing it.
        waitFor("the next screen") { activity.getFragment() !is cn.bj.seewater.fragment.WelcomeFrgment }
        // The real-time sleep gives off-main work time to finish, and idleFor then runs
        // main-looper tasks posted up to three seconds ahead.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        show("after the update check: ${activity.getFragment()!!.javaClass.simpleName}", activity.texts())
        // This block runs only when the login username field exists; on any other screen the tour
        // ends with the print above.
        activity.findViewById<EditText>(R.id.login_username_et)?.let {
            it.setText("13812345678")
            activity.findViewById<android.view.View>(R.id.login_code_tv).performClick()
            // The latest toast is taken as the server's reply to the code request.
            waitFor("the SMS reply") { ShadowToast.getLatestToast() != null }
            show("tapped the code button for 13812345678 (the server's console shows the code)",
                listOf(ShadowToast.getTextOfLatestToast()) + activity.texts())
        }
    }
}
