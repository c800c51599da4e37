/*
 * Covers the screens that need no record data: registration, the home tabs, the mine page, the
 * intro, the demo screens, the custom edit text and spinners, and the crash handler. The
 * MockWebServer answers findVersions with version 1.0.0 and every other path with null data. start
 * runs the app's start through agreement, then waits until the shown fragment has the requested
 * type and a view. tapIcon sends a touch near the right edge of an edit text, where its compound
 * icon sits.
 */
package cn.bj.seewater

import android.R.layout.simple_list_item_1
import android.os.Looper
import android.os.SystemClock
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bj.seewater.activity.DescActivity
import cn.bj.seewater.activity.GssProtocolActivity
import cn.bj.seewater.fragment.DescFragment
import cn.bj.seewater.fragment.HomeFragment
import cn.bj.seewater.fragment.LoginFragment
import cn.bj.seewater.fragment.MineFragment
import cn.bj.seewater.fragment.RegisterFragment
import cn.bj.seewater.tools.UnCatchHandler
import cn.bj.seewater.tools.spinner.NiceSpinnerAdapter
import cn.bj.seewater.tools.spinner.NiceSpinnerAdapterWrapper
import cn.bj.test.activity.TestFragmentActivity
import cn.bj.test.activity.TestHttpActivity
import cn.bj.test.activity.TestMenuActivity
import cn.bj.test.activity.TestRecyclerActivity
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bkui.view.BKEditText
import com.obtavio.bkui.view.tablayout.CommonTabLayout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The screens that need no server (the server only answers the start's version check). */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val server = MockWebServer()
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(r: RecordedRequest) = MockResponse().setBody("""{"code":"200","msg":"","data":""" +
                (if (r.path.endsWith("findVersions")) """{"versionNo":"1.0.0","appUrl":"http://127.0.0.1/a.apk"}}""" else "null}"))
        }
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    /** The app's start with permissions granted, agreeing; ends on the screen of type T. */
    private inline fun <reified T> start() = agreedStart().also { a ->
        waitFor(T::class.java.simpleName) { a.getFragment() is T && a.getFragment()!!.view != null } }

    /** A tap on the right-hand icon of an edit text. */
    private fun tapIcon(e: BKEditText) = e.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
        MotionEvent.ACTION_DOWN, e.width - 2f, e.height / 2f, 0))

    @Test fun registerAnimatesInTogglesPasswordsAndReturnsToLogin() {
        val a = start<LoginFragment>()
        a.findViewById<View>(R.id.login_register_iv).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main-looper tasks one at a time until the register fragment has a view, so the
        // start of its entry animation can still be observed.
        while ((a.getFragment() as? RegisterFragment)?.view == null) looper.runOneTask()
        val parts = listOf(R.id.register_logo_iv, R.id.register_desc_iv, R.id.register_username_ll, R.id.register_password_ll,
            R.id.register_password_sure_ll, R.id.register_btn, R.id.register_login_iv).map { a.findViewById<View>(it) }
        // The logo and description start fully transparent.
        assertEquals(listOf(0f, 0f), listOf(parts[0].alpha, parts[1].alpha))
        // All seven parts must end at alpha 1, with no translation and scale 1.
        waitFor("the parts to animate in") { parts.all { it.alpha == 1f && it.translationX == 0f && it.translationY == 0f && it.scaleX == 1f } }
        // Each password field starts masked, and each tap on its icon switches between masked and
        // plain text.
        for (id in listOf(R.id.register_password_et, R.id.register_password_sure_et)) {
            val field = a.findViewById<BKEditText>(id)
            assertNotNull(field.compoundDrawables[2])
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
            tapIcon(field)
            assertFalse(field.transformationMethod is PasswordTransformationMethod)
            tapIcon(field)
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
        }
        // The last part is the login icon; tapping it returns to login and leaves every part
        // transparent again.
        parts.last().performClick()
        waitFor("the login screen") { a.getFragment() is LoginFragment }
        assertTrue(parts.all { it.alpha == 0f })
    }

    @Test fun homeHasFourTabsOpensOnPhotoAndFollowsTapsAndSwipes() {
        // With a user stored, start reaches the home screen.
        storeUser()
        val a = start<HomeFragment>()
        val tabs = a.findViewById<CommonTabLayout>(R.id.mCommonTabLayout)
        val pager = a.findViewById<ViewPager>(R.id.mViewPager)
        fun tab(i: Int) = tabs.getChildAt(i) as LinearLayout
        assertEquals(listOf("介绍", "拍照", "数据", "我的"), (0..3).map { (tab(it).getChildAt(1) as TextView).text })
        // Icons are compared by the resource they were made from: the selected tab uses its press
        // drawable and the others their nor drawable.
        fun icon(i: Int) = shadowOf((tab(i).getChildAt(0) as ImageView).drawable).createdFromResId
        assertEquals(listOf(R.drawable.home_icon_forum_nor, R.drawable.home_icon_home_press, R.drawable.home_icon_task_nor,
            R.drawable.home_icon_mine_nor), (0..3).map { icon(it) })
        // The home screen opens on index 1, the second tab.
        assertEquals(1, pager.currentItem); assertEquals(1, tabs.currentTab)
        // A swipe to the left (views are not drawn here, so the pager's settling scroll does not run; the page is chosen on release).
        val t = SystemClock.uptimeMillis()
        // Seven events: a DOWN at 90% of the width, MOVEs reaching 20% on event 5, and an UP at
        // that spot. On a 1000 px pager, x runs 900, 760, 620, 480, 340, 200, 200.
        for (i in 0..6) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, if (i == 0) MotionEvent.ACTION_DOWN
            else if (i == 6) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, pager.width * (0.9f - 0.7f * minOf(i, 5) / 5), 100f, 0))
        assertEquals(2, pager.currentItem); assertEquals(2, tabs.currentTab)
        assertEquals(R.drawable.home_icon_task_press, icon(2))
        // Tapping a tab moves the pager as well.
        tab(3).performClick()
        assertEquals(3, pager.currentItem); assertEquals(3, tabs.currentTab)
    }

    @Test fun mineTabShowsUserAndVersionOpensAgreementAndLogsOut() {
        storeUser()
        val a = start<HomeFragment>()
        // The default stored user appears as 138****5678, while the user stored as 12345 later
        // appears unchanged.
        assertEquals("你好,138****5678", a.findViewById<TextView>(R.id.mine_user_name_tv).text)
        assertEquals("1.0.0", a.findViewById<TextView>(R.id.mine_version_tv).text)
        a.findViewById<View>(R.id.mine_collections_layout).performClick()
        val protocol = shadowOf(a).nextStartedActivity
        assertEquals(GssProtocolActivity::class.java.name, protocol.component!!.className)
        assertTrue(Robolectric.buildActivity(GssProtocolActivity::class.java, protocol).setup().get().texts().contains("用户协议与隐私政策"))
        a.findViewById<View>(R.id.mine_logout_btn).performClick()
        waitFor("the login screen") { a.getFragment() is LoginFragment }
        // Logging out clears the stored user info.
        assertNull(PrefUtils.getInstance(app).userInfo)
        storeUser("12345")
        // A fresh MineFragment is shown so that it reads the newly stored user.
        a.changeFragment(MineFragment())
        waitFor("the mine page") { (a.getFragment() as? MineFragment)?.view != null }
        assertEquals("你好,12345", a.getFragment()!!.requireView().findViewById<TextView>(R.id.mine_user_name_tv).text)
    }

    @Test fun descActivityShowsTheIntroPage() {
        storeUser()
        val a = Robolectric.buildActivity(DescActivity::class.java).setup().get()
        waitFor("the intro page") { (a.getFragment() as? DescFragment)?.view != null }
        assertTrue(a.texts().any { it.startsWith("看水：") })
    }

    @Test fun demoMenuOpensItsScreensAndTheEmbeddedFragment() {
        val a = Robolectric.buildActivity(TestMenuActivity::class.java).setup().get()
        val names = listOf("网络POST请求", "内嵌Fragment", "多种RecyclerView效果")
        // Climbs the parents of a text until it reaches the RecyclerView's direct child, which is
        // the row that is clicked.
        fun row(v: View): View = if (v.parent is RecyclerView) v else row(v.parent as View)
        val rows = names.map { row(a.window.decorView.withText(it)!!) }
        // Rows are separated by a 1 px gap between one row's bottom and the next row's top.
        assertEquals(listOf(1, 1), listOf(rows[1].top - rows[0].bottom, rows[2].top - rows[1].bottom))
        val opened = rows.map { it.performClick(); shadowOf(a).nextStartedActivity.component!!.className }
        // Each row starts its own screen, in menu order.
        assertEquals(listOf(TestHttpActivity::class.java, TestFragmentActivity::class.java, TestRecyclerActivity::class.java).map { it.name }, opened)
        val f = Robolectric.buildActivity(TestFragmentActivity::class.java).setup().get()
        waitFor("the fragment") { f.getFragment()?.view != null }
        // The texts include both title bars' back arrows and titles, followed by the header text
        // and the inner fragment's text.
        assertEquals(listOf("‹", "测试", "‹", "这是Fragment的头", "这是内嵌的Fragment"), f.texts())
        // Building the fragment screen shows this toast.
        assertEquals("加载数据", ShadowToast.getTextOfLatestToast())
        // The title bar's last child is the right-hand image.
        val right = (f.window.decorView.withText("测试")!!.parent as android.view.ViewGroup).let { it.getChildAt(it.childCount - 1) as ImageView }
        assertEquals(R.mipmap.ic_launcher, shadowOf(right.drawable).createdFromResId)
    }

    @Test fun editTextClearsAndGroupsBankNumbers() {
        val a = start<LoginFragment>()
        val phone = a.findViewById<BKEditText>(R.id.login_username_et)
        // The field is focused first, since the clear icon is tested on a focused field.
        phone.requestFocus()
        phone.setText("138")
        assertNotNull(phone.compoundDrawables[2])
        tapIcon(phone)
        assertEquals("", phone.text.toString())
        // Unfocused, a field shows no clear icon, and a tap at its right edge (here 40 px of padding) keeps the text.
        val padded = BKEditText(a).apply { setPadding(0, 0, 40, 0); layout(0, 0, 300, 100); setText("138") }
        tapIcon(padded)
        assertEquals("138", padded.text.toString())
        val bank = BKEditText(a)
        // In bank mode the digits are grouped by four with spaces, so 11 digits become groups of
        // 4, 4 and 3.
        bank.setBankNoType(true)
        bank.setText("12345678901")
        assertEquals("1234 5678 901", bank.text.toString())
    }

    @Test fun spinnerAdaptersLeaveTheSelectedItemOut() {
        val items = listOf("甲", "乙", "丙")
        for (adapter in listOf(NiceSpinnerAdapter(app, items, simple_list_item_1, simple_list_item_1),
                NiceSpinnerAdapterWrapper(app, ArrayAdapter(app, simple_list_item_1, items), simple_list_item_1, simple_list_item_1))) {
            // The drop-down leaves out the first item, while getItemInDataset still reaches it at
            // dataset index 0.
            assertEquals(listOf("乙", "丙"), (0 until adapter.count).map { (adapter.getDropDownView(it, null, null) as TextView).text.toString() })
            assertEquals("甲", adapter.getItemInDataset(0))
        }
    }

    @Test fun crashHandlerIsInstalledLogsAndHandsOn() {
        val handler = UnCatchHandler.getInstance()
        // The handler must already be the process default before this test touches it.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
        // The private mDefaultHandler is saved here so that the finally block can restore it.
        val field = UnCatchHandler::class.java.getDeclaredField("mDefaultHandler").apply { isAccessible = true }
        val previous = field.get(handler)
        var handed: Throwable? = null
        // init runs after this lambda is installed, and the assertion below expects the crash to
        // be passed on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        handler.init(app)
        try {
            val crash = IllegalStateException("boom")
            // The crash must reach the lambda, be logged at ERROR under the UnCatchHandler tag,
            // and be written to crash.log in the cache dir.
            handler.uncaughtException(Thread.currentThread(), crash)
            assertSame(crash, handed)
            assertTrue(ShadowLog.getLogsForTag("UnCatchHandler").any { it.throwable === crash && it.type == Log.ERROR })
            assertTrue(File(app.cacheDir, "crash.log").readText().contains("boom"))
        } finally {
            // Restores the saved field and the default handler, so later tests see the app's own
            // setup.
            field.set(handler, previous)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
