/*
 * Runs the app's server-backed features under Robolectric against a local MockWebServer: the SMS
 * code, login, the intro text, a record's detail, the update prompt, the demo HTTP screen and
 * failure handling. A dispatcher answers each request from replies by path and records what was
 * sent in bodies, so each test can check what the app sent. A test registers its replies with
 * serve before the tap or start that sends the request. It then polls the main looper with waitFor
 * until the screen reacts.
 */
package cn.bj.seewater

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.bj.seewater.activity.DataDetailActivity
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.fragment.HomeFragment
import cn.bj.seewater.fragment.LoginFragment
import cn.bj.test.activity.TestHttpActivity
import cn.bj.test.http.TestPostResult
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.GsonUtils
import com.obtavio.bklib.utils.PrefUtils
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** The jobs that talk to the server, with MockWebServer replies by path. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private val server = MockWebServer()
    /**
     * A getter rather than a stored value, because Robolectric gives each test a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keyed by the full encoded path, e.g. "/v1/sms/sendMsg". It is a concurrent map because
     * MockWebServer runs the dispatcher on its own threads while the test thread writes replies.
     */
    private val replies = ConcurrentHashMap<String, MockResponse>()
    /**
     * Holds only the latest request for each path, as "METHOD payload"; a later request to the
     * same path overwrites it.
     */
    private val bodies = ConcurrentHashMap<String, String>()

    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(r: RecordedRequest): MockResponse {
                // encodedPath leaves out the query, so GET and POST to one endpoint share a key.
                val path = r.requestUrl!!.encodedPath()
                // A GET carries its JSON in the jsonStr query parameter and a POST in the body, so
                // either one is recorded, e.g. "POST {"phoneNumber":"13812345678",...}".
                bodies[path] = r.method + " " + (r.requestUrl!!.queryParameter("jsonStr") ?: r.body.readUtf8())
                // A path with no registered reply gets code "200" with null data, so side requests
                // such as the help video after login get an answer.
                return replies[path] ?: envelope("null")
            }
        }
        // asHost points BKConfig's debug host at this server, so the app's requests come here.
        server.start(); server.asHost()
    }

    @After fun tearDown() = server.shutdown()

    /**
     * The app's reply shape: code and msg as strings, and data pasted in as raw JSON. For example,
     * envelope("null") gives {"code":"200","msg":"","data":null}.
     */
    private fun envelope(data: String, code: String = "200", msg: String = "") =
        MockResponse().setBody("""{"code":"$code","msg":"$msg","data":$data}""")

    /**
     * Paths are written without the "/v1" api path that asHost sets. Serving the same path again
     * replaces the earlier reply.
     */
    private fun serve(path: String, data: String, code: String = "200", msg: String = "") {
        replies["/v1$path"] = envelope(data, code, msg)
    }

    /**
     * Null when no toast has been shown since the last ShadowToast.reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The app's start with permissions granted, agreeing; the server offers this version. */
    private fun start(version: String = "1.0.0", force: String = "0"): MainActivity {
        // With the default "1.0.0", these tests go straight on to the login screen; "1.0.1" brings
        // up the update dialog. A forceDown of "1" makes the dialog's close end the app.
        serve("/version/findVersions", """{"versionNo":"$version","appUrl":"http://127.0.0.1/app.apk","forceDown":"$force","date":""}""")
        return agreedStart()
    }

    /**
     * Waits for the fragment's view too, since the login views are looked up inside it.
     */
    private fun loginScreen() = start().also { a -> waitFor("the login screen") { (a.getFragment() as? LoginFragment)?.view != null } }

    @Test fun smsCodeIsSentAndTheButtonCountsDown() {
        val a = loginScreen()
        val button = a.findViewById<TextView>(R.id.login_code_tv)
        val label = button.text
        button.performClick()
        // An empty phone number is rejected before any request; the toast is there at once, with
        // no waitFor.
        assertEquals("请输入手机号码", toast())
        // The button counts down on every tap: let that count end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // After the 60-odd seconds have run out, the button shows its first label again.
        assertEquals(label, button.text)
        a.findViewById<EditText>(R.id.login_username_et).setText("13812345678")
        // The hash and timeLimit from this reply are sent back at login, as the next test checks.
        serve("/sms/sendMsg", """{"hash":"h1","timeLimit":"99"}""")
        button.performClick()
        waitFor("the SMS reply") { toast() == "短信已发送" }
        assertTrue(bodies["/v1/sms/sendMsg"]!!.contains(""""phoneNumber":"13812345678""""))
        // While counting down, the button shows seconds such as "59s" and takes no taps.
        assertTrue(button.text.matches(Regex("\\d+s")) && !button.isEnabled)
    }

    @Test fun loginChecksTheCodeStoresTheUserAndGoesHome() {
        val a = loginScreen()
        val login = a.findViewById<View>(R.id.login_btn)
        a.findViewById<EditText>(R.id.login_username_et).setText("13812345678")
        login.performClick()
        // A missing code is caught locally.
        assertEquals("请输入验证码", toast())
        a.findViewById<EditText>(R.id.login_code_et).setText("123456")
        login.performClick()
        // A code typed before any SMS reply has arrived has no hash to go with it, so the user is
        // asked to fetch a new code.
        assertEquals("请重新获取验证码", toast())
        serve("/sms/sendMsg", """{"hash":"h1","timeLimit":"99"}""")
        a.findViewById<View>(R.id.login_code_tv).performClick()
        waitFor("the SMS reply") { toast() == "短信已发送" }
        // A code other than "200" is an error: its msg is toasted and the loading dialog is
        // closed.
        serve("/login/loginCheck", "null", "1002", "验证码错误")
        login.performClick()
        waitFor("the server's error") { toast() == "验证码错误" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Login sends the typed code together with the SMS reply's hash as smsMd5 and its
        // timeLimit.
        assertTrue(bodies["/v1/login/loginCheck"]!!.contains(""""smsCode":"123456","smsMd5":"h1","timeLimit":"99""""))
        serve("/login/loginCheck", """{"userid":"u9","token":"t9","phoneNumber":"13812345678"}""")
        login.performClick()
        waitFor("the home screen") { a.getFragment() is HomeFragment }
        // A successful login stores the returned user, so later requests carry its token.
        assertEquals("t9", PrefUtils.getInstance(a).userInfo.token)
        // The home screen asks for the help video with the stored userid and token.
        waitFor("a request after login") { bodies.containsKey("/v1/video/getHelpVideo") }
        assertTrue(bodies["/v1/video/getHelpVideo"]!!.contains(""""userid":"u9","token":"t9""""))
    }

    @Test fun introTabShowsTheServersDescription() {
        // With a stored user, start ends on the home screen rather than the login screen.
        storeUser()
        serve("/video/getHelpVideo", """{"videodesc":"拍水面，看水质"}""")
        val a = start()
        waitFor("the description") { a.findViewById<TextView>(R.id.desc_tv)?.text?.toString() == "拍水面，看水质" }
    }

    @Test fun dataDetailShowsTheRecordsNineRows() {
        // createTime is in epoch milliseconds; the screen shows it split into date and time.
        serve("/result/findResultByRecordId", """[{"createTime":1700000000000,"fui":"7","sd":"3.53","tsiStr":"中营养(TSI 42.5)",
            "bloomStr":"无蓝藻水华","boStr":"非黑臭水体","waterQualityStr":"良"}]""")
        // Built with Gson, as the app parses records, so only the fields read here are set.
        val record = GsonUtils.fromJson("""{"recordId":"r1","recordMapLocation":"北京市海淀区"}""", DataItemBean::class.java)
        // As UiGoto.activity passes it: the record under "PARAM".
        val a = Robolectric.buildActivity(DataDetailActivity::class.java,
            Intent(app, DataDetailActivity::class.java).putExtra("PARAM", record)).setup().get()
        // Row 9 is filled last, so once it reads "良" the reply has been applied.
        waitFor("the results") { a.findViewById<TextView>(R.id.detail_value9).text.toString() == "良" }
        // Makes "title=value" for ids detail_title1..9 and detail_value1..9, looked up by name.
        val rows = (1..9).map { listOf("title", "value").joinToString("=") { kind ->
            a.findViewById<TextView>(a.resources.getIdentifier("detail_$kind$it", "id", a.packageName)).text } }
        // The expected date and time are formatted in the JVM's default time zone, as the screen
        // does, so the check holds in any zone.
        val time = Date(1700000000000)
        assertEquals(listOf("拍摄日期=" + SimpleDateFormat("yyyy-MM-dd").format(time), "拍摄时间=" + SimpleDateFormat("HH:mm:ss").format(time),
            "拍摄地点=北京市海淀区", "水色指数(FUI)=7", "水体透明度(m)=3.53", "营养状态等级=中营养(TSI 42.5)", "蓝藻水华=无蓝藻水华",
            "黑臭水体=非黑臭水体", "水质综合评价=良"), rows)
        assertTrue(bodies["/v1/result/findResultByRecordId"]!!.contains(""""recordId":"r1""""))
    }

    @Test fun updatePromptOpensTheDownloadAndClosesForTheDay() {
        val a = start("1.0.1")
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.update_submit) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.update_submit).performClick()
        // Submit opens the appUrl in an ACTION_VIEW intent rather than downloading in the app.
        val download = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://127.0.0.1/app.apk", download.dataString)
        dialog.findViewById<View>(R.id.update_close).performClick()
        assertFalse(dialog.isShowing)
        waitFor("the login screen") { a.getFragment() is LoginFragment }
        // Closing stores today's date under this key; the key holds the installed version, not the
        // offered one.
        val stored = PrefUtils.getInstance(app).getString("APP_UPDATE_DATE_1.0.0")
        assertTrue(stored.contains(""""date":"${SimpleDateFormat("yyyy-MM-dd").format(Date())}""""))
        // The second start on the same day must send no request at all, so the count stays the
        // same.
        val asked = server.requestCount
        val again = start("1.0.1")
        waitFor("the login screen without the prompt") { again.getFragment() is LoginFragment }
        assertEquals(asked, server.requestCount)
    }

    @Test fun forcedUpdateCloseLeavesTheApp() {
        val a = start("2.0", force = "1")
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.update_close) != null }
        // exitStatusOf catches the System.exit call that a forced update's close makes; the status
        // it asks for is 0.
        assertEquals(0, exitStatusOf { ShadowDialog.getLatestDialog().findViewById<View>(R.id.update_close).performClick() })
        assertTrue(a.isFinishing)
    }

    @Test fun demoHttpScreenShowsPostAndGetRepliesAsJson() {
        // msg is set so that the whole envelope, not just data, shows up in the toast.
        serve("/GetTrend", """{"type":"dlt","trend":[]}""", msg = "成功")
        val a = Robolectric.buildActivity(TestHttpActivity::class.java).setup().get()
        for ((button, method) in listOf(R.id.text_post to "POST", R.id.text_get to "GET")) {
            // Clears the toast from the previous pass so that waitFor sees only this reply.
            ShadowToast.reset()
            a.findViewById<View>(button).performClick()
            waitFor("the reply toast") { toast() != null }
            // The toast shows the reply as JSON, holding both data and code.
            assertTrue(toast(), toast().contains(""""data":{"type":"dlt","trend":[]}""") && toast().contains(""""code":"200""""))
            // Each button sends the same endpoint with its own method, which the dispatcher
            // records in front of the payload.
            assertTrue(bodies["/v1/GetTrend"]!!.let { it.startsWith("$method ") && it.contains(""""type":"dlt"""") })
        }
        // A request built with no activity or fragment has nowhere to answer: it is not sent.
        val sent = server.requestCount
        // Built with no activity or fragment attached.
        BKApi.build().setUrl("/GetTrend").addParam("type", "dlt").setCallBack(TestPostResult::class.java, object : CallBack<TestPostResult>() {
            // Fails the test if a reply ever reaches this callback.
            override fun onSuccess(result: TestPostResult?) = fail("no reply expected")
        }).post()
        assertEquals(sent, server.requestCount)
    }

    @Test fun serverAndNetworkFailuresShowTheMessageAndHideLoading() {
        val a = loginScreen()
        a.findViewById<EditText>(R.id.login_username_et).setText("13812345678")
        // A bare HTTP 500 with no envelope, to reach the app's failure path rather than its
        // error-code path.
        replies["/v1/sms/sendMsg"] = MockResponse().setResponseCode(500)
        a.findViewById<View>(R.id.login_code_tv).performClick()
        // The loading dialog is shown as soon as the request is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor("the server failure") { toast() == "服务器繁忙，确保网络通畅后重试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // With no active network, the next tap is refused before anything is sent.
        shadowOf(a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Lets the countdown from the first tap run out so the button takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        a.findViewById<View>(R.id.login_code_tv).performClick()
        // The no-network toast comes at once, and no loading dialog is left open.
        assertEquals("连接似乎有问题，请检查网络", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
