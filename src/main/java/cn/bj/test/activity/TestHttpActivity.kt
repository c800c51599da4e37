/*
 * Sends a request to the /GetTrend endpoint with type=dlt when one of two text views is tapped. It
 * uses POST for text_post and GET for text_get, then shows the parsed reply as a JSON toast.
 * loadView makes this activity the click listener for both views. onClick then builds the request
 * through the BKApi builder chain, and the typed callback receives the reply as a TestPostResult.
 */
package cn.bj.test.activity

import android.view.View
import android.widget.TextView
import cn.bj.seewater.R
import cn.bj.test.http.TestPostResult
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.JsonUtils
import com.obtavio.bklib.utils.ToastUtils

@BindTitle(title = "测试Fragment组合", rightRes = 0)
@StatusBar(blackFont = true, color = R.color.bklib_white)
@BindLayout(layout = R.layout.test_activity_testhttp)
class TestHttpActivity : BKActivity() {




    override fun loadView() {
        // Both views share this activity as their listener, so onClick has to tell them apart by
        // view id.
        findViewById<TextView>(R.id.text_post).setOnClickListener(this)
        findViewById<TextView>(R.id.text_get).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // v!! throws if a null view arrives; any id other than the two text views falls through
        // with no action.
        when (v!!.id) {

            R.id.text_post -> {
                BKApi.with(this)
                    .setUrl("/GetTrend")
                    .addParam("type", "dlt")
                    .setCallBack(TestPostResult::class.java, object : CallBack<TestPostResult>() {
                        override fun onSuccess(result: TestPostResult?) {
                            // result is nullable and is passed to toJson as it is; only onSuccess
                            // is overridden in this callback.
                            ToastUtils.showDef(this@TestHttpActivity , JsonUtils.toJson(result))
                        }
                    }).post()
            }

            R.id.text_get -> {
                BKApi.with(this)
                    .setUrl("/GetTrend")
                    .addParam("type", "dlt")
                    .setCallBack(TestPostResult::class.java, object : CallBack<TestPostResult>() {
                        override fun onSuccess(result: TestPostResult?) {
                            ToastUtils.showDef(this@TestHttpActivity, JsonUtils.toJson(result))
                        }

                    }).get()
            }
        }
    }

    override fun loadData() {

    }

}
