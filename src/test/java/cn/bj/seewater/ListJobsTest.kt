/*
 * Exercises BKRecyclerView pull-to-refresh and load-more, both in the demo list screens and in the
 * home screen's data tab. A MockWebServer pages records by the index value in each findRecords
 * request body and logs every requested page in pages. The place field lets a test change the
 * location names that the next answer carries. drag, lift, tap and toEnd send raw touch sequences
 * to the list and then idle the main looper, so the resulting layout, animation and adapter
 * changes are done before the assertions. rows reads the item count of the inner RecyclerView.
 */
package cn.bj.seewater

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bj.test.activity.TestMenuActivity
import cn.bj.test.activity.TestRecyclerActivity
import cn.bj.test.adapter.TestRecyclerAdapter
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bkui.view.BKRecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListJobsTest {
    private val server = MockWebServer()
    /**
     * Appended on the server thread and read by the test thread, hence the synchronized list.
     */
    private val pages = java.util.Collections.synchronizedList(mutableListOf<Int>())
    /**
     * Volatile because the dispatch thread reads it while a test may reassign it.
     */
    @Volatile private var place = "地点"
    private val longRemark = "这条备注很长".repeat(10)

    /** Page n of the data tab holds records 10(n-1)..10n-1; record 0 has a long remark, 1 two short lines, 2 none. */
    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(r: RecordedRequest): MockResponse {
                // A request with no "index":"n" pair, or one not sent to findRecords, gets null
                // data and is not logged as a page.
                val page = Regex("\"index\":\"(\\d+)\"").find(r.body.readUtf8())?.groupValues?.get(1)?.toInt()
                if (!r.path.endsWith("findRecords") || page == null) return MockResponse().setBody("""{"code":"200","msg":"","data":null}""")
                pages += page
                // Page 2, for example, yields records r10 to r19.
                val list = (10 * (page - 1) until 10 * page).joinToString(",") {
                    // Record 1's remark carries an escaped newline in the JSON, so the app
                    // receives two lines; record 2's remark is JSON null.
                    val remark = when (it) { 0 -> "\"$longRemark\""; 1 -> "\"短\\n短\""; 2 -> "null"; else -> "\"短\"" }
                    """{"recordId":"r$it","recordMapLocation":"$place$it","recordRemark":$remark,"createTime":0}"""
                }
                return MockResponse().setBody("""{"code":"200","msg":"","data":{"list":[$list]}}""")
            }
        }
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A finger drag down (or up) over most of the list's height, lifted unless told not to. */
    private fun drag(list: View, down: Boolean, lift: Boolean = true) {
        // Runs from 10% to 90% of the list's height, or the reverse for an upward drag; on a 1000
        // px list a downward drag goes from y 100 to y 900.
        val (y0, y1) = listOf(0.1f, 0.9f).map { it * list.height }.let { if (down) it else it.reversed() }
        touch(list, MotionEvent.ACTION_DOWN, list.width / 2f, y0)
        // Twenty even steps, so an 800 px drag moves 40 px per MOVE event.
        for (i in 1..20) touch(list, MotionEvent.ACTION_MOVE, list.width / 2f, y0 + (y1 - y0) * i / 20)
        if (lift) touch(list, MotionEvent.ACTION_UP, list.width / 2f, y1)
        idle()
    }

    /**
     * Finishes a drag made with lift = false, then idles so the refresh or load-more triggered by
     * the release runs.
     */
    private fun lift(list: View) { touch(list, MotionEvent.ACTION_UP, list.width / 2f, 0f); idle() }

    /** A tap on target, sent to the view on. */
    private fun tap(on: View, target: View) {
        // Both origins are in window coordinates, so subtracting on's origin puts target's centre
        // into on's own coordinate space.
        val (a, b) = listOf(on, target).map { IntArray(2).also(it::getLocationInWindow) }
        for (act in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            touch(on, act, b[0] - a[0] + target.width / 2f, b[1] - a[1] + target.height / 2f)
        idle()
    }

    /** Drags until the list's end (down: its start) is shown. */
    private fun toEnd(list: View, down: Boolean = false) = repeat(5) { if (list.first<RecyclerView>()!!.canScrollVertically(if (down) -1 else 1)) drag(list, down) }

    private fun rows(list: View) = list.first<RecyclerView>()!!.adapter!!.itemCount

    @Test fun demoListPagesRefreshesAndToasts() {
        val a = Robolectric.buildActivity(TestRecyclerActivity::class.java).setup().get()
        val list = a.findViewById<BKRecyclerView>(R.id.text_recycler_list)
        idle()
        assertEquals(listOf("我是头布局", "这是item——0", "这是item——1"), visibleTexts(list).take(3))
        // 12 rows: a header, ten items and a footer.
        assertEquals(12, rows(list))
        toEnd(list)
        assertEquals(listOf("这是item——9", "我是底布局"), visibleTexts(list).takeLast(2))
        // Pulling up past the end without lifting shows the release-to-load hint. Lifting then
        // adds ten items, giving 22 rows, and the list settles back to translationY 0.
        drag(list, false, lift = false)
        assertTrue(visibleTexts(list).contains("释放加载更多"))
        lift(list)
        assertEquals(22, rows(list))
        assertTrue(visibleTexts(list).containsAll(listOf("这是item——10", "这是item——11")))
        assertEquals(0f, list.first<RecyclerView>()!!.translationY)
        // Back at the top, a held pull down shows the release-to-refresh hint. Lifting resets the
        // list to 12 rows and leaves no refreshing label.
        toEnd(list, true)
        drag(list, true, lift = false)
        assertTrue(visibleTexts(list).contains("释放立即刷新"))
        lift(list)
        assertEquals(12, rows(list))
        assertEquals(listOf("我是头布局", "这是item——0"), visibleTexts(list).take(2))
        assertFalse(visibleTexts(list).contains("正在刷新..."))
        tap(list, list.withText("这是item——1")!!)
        assertEquals("这是item——1", ShadowToast.getTextOfLatestToast())
        // The title bar is the first child of the content view's first child, and its last child
        // is the right-hand button.
        val titleBar = (a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        tap(titleBar, titleBar.getChildAt(titleBar.childCount - 1))
        assertEquals("更多", ShadowToast.getTextOfLatestToast())
        // Another adapter, even set twice, takes the list over.
        val other = TestRecyclerAdapter()
        list.setAdapter(other); list.setAdapter(other)
        list.setDataList(listOf("另一项"))
        idle()
        assertTrue(visibleTexts(list).contains("另一项"))
    }

    @Test fun aListWithRefreshAndLoadMoreOffCannotBePulled() {
        val a = Robolectric.buildActivity(TestMenuActivity::class.java).setup().get()
        val list = a.findViewById<BKRecyclerView>(R.id.text_menu_list)
        idle()
        // Holding a drag in either direction moves neither the inner list nor the three menu rows.
        for (down in listOf(true, false)) {
            drag(list, down, lift = false)
            assertEquals(0f, list.first<RecyclerView>()!!.translationY)
            assertEquals(listOf("网络POST请求", "内嵌Fragment", "多种RecyclerView效果"), visibleTexts(list))
            lift(list)
        }
    }

    /** The data tab of the home screen, as the app opens it for a stored user. */
    private fun dataTab(): Pair<MainActivity, BKRecyclerView> {
        val a = homeScreen(grant = false)
        // The tab must have made exactly one request, and page 1's first row must be on screen.
        waitFor("page 1") { pages.size == 1 && a.findViewById<View>(R.id.home_list)?.withText("地点0") != null }
        return a to a.findViewById(R.id.home_list)
    }

    @Test fun dataTabLoadsMoreAndRefreshes() {
        val (_, list) = dataTab()
        assertEquals(10, rows(list))
        toEnd(list)
        drag(list, false)
        waitFor("page 2") { rows(list) == 20 }
        // pages keeps request order: page 1 on opening, then page 2 from load-more.
        assertEquals(listOf(1, 2), pages)
        toEnd(list, true)
        drag(list, true)
        // Refresh replaces the 20 rows with page 1 again, and the list must have slid back to 0
        // before the check passes.
        waitFor("page 1 again") { rows(list) == 10 && list.first<RecyclerView>()!!.translationY == 0f }
        assertEquals(listOf(1, 2, 1), pages)
        assertEquals("地点0", visibleTexts(list).first())
    }

    @Test fun aPostedRefreshReloadsTheDataTabsFirstPage() {
        val (_, list) = dataTab()
        // Changing place first means only a newly requested page 1 can contain 新地点0.
        place = "新地点"
        EventBus.getDefault().post(DataRefreshEvent("Refresh", "DataFragment"))
        waitFor("page 1 again") { list.withText("新地点0") != null }
        assertEquals(10, rows(list))
    }

    /**
     * Native graphics gives real text measurement, so the long remark really overflows two lines
     * and the toggle is shown.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun aLongRemarkShowsTwoLinesUntilFullTextIsTapped() {
        val (_, list) = dataTab()
        // The row is the parent of its location text; searching within it keeps other rows' toggle
        // labels out.
        val row = list.withText("地点0")!!.parent as View
        val remark = row.withText(longRemark) as TextView
        assertEquals(2, remark.maxLines)
        // Only record 0's remark is long enough to need the toggle, so exactly one such label is
        // visible.
        assertEquals(listOf("全文"), visibleTexts(list).filter { it == "全文" })
        tap(list, row.withText("全文")!!)
        assertTrue(remark.maxLines > 2)
        tap(list, row.withText("收起")!!)
        assertEquals(2, remark.maxLines)
        assertTrue(row.withText("全文") != null)
    }
}
