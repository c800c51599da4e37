package cn.bj.seewater

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obtavio.bklib.BKConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (animations, posted callbacks) until the condition holds or 10 s pass. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** Every shown text under the view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts() = visibleTexts(window.decorView)

/** Finds a shown view with exactly this text under root. */
fun View.withText(text: String): View? = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Points the app's debug host at a MockWebServer. */
fun MockWebServer.asHost(): MockWebServer {
    BKConfig.newBuilder().setPattern("debug").setHost(url("").toString().trimEnd('/'), "").setApiPath("/v1")
    return this
}

fun MockWebServer.reply(data: String, code: String = "200", msg: String = "") =
    enqueue(MockResponse().setBody("""{"code":"$code","msg":"$msg","data":$data}"""))
