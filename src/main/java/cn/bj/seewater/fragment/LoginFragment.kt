/*
 * Runs the SMS login screen in four stages: an entrance animation, a code request, the login call,
 * and an exit animation that swaps in HomeFragment. sendMsg posts the phone number and keeps the
 * returned hash and timeLimit in msgBean. login needs that bean plus the typed phone and code. On
 * success, login stores the returned user data as JSON in PrefUtils before uiGoTo plays the exit.
 * The register icon replaces this fragment with RegisterFragment in the host activity.
 */
package cn.bj.seewater.fragment

import android.animation.Animator
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator

import cn.bj.seewater.R
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.LoginCodeDto
import cn.bj.seewater.dto.SendMsgDto
import cn.bj.seewater.entity.LoginResult
import cn.bj.seewater.entity.SendMsgResult

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.BKAnimUtils
import com.obtavio.bklib.utils.GsonUtils
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bklib.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_login.*

@BindLayout(layout = R.layout.fragment_login)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class LoginFragment : BKFragment() {

    // Set only by a successful sendMsg; until then, login refuses to run and asks for a new code.
    // It lives in this instance only.
    private var msgBean: SendMsgResult.DataBean? = null

    override fun initView(view: View) {
        // The builder groups views with together and orders groups with after. The logo and
        // description fade in from 0 and scale up from 0.5 over 800 ms. Then the username and
        // password rows slide in from -800 and 800 px on X, while the button rises 100 px over 400
        // ms.
        BKAnimUtils
            .getInstance()
            .play(login_logo_iv)
            .addAnim("Alpha", 800, 0.0f, 1.0f)
            .addAnim("ScaleX", 800, 0.5f, 1.0f)
            .and()
            .together(login_desc_iv)
            .addAnim("Alpha", 800, 0.0f, 1.0f)
            .addAnim("ScaleY", 800, 0.5f, 1.0f)
            .and()
            .after(login_username_ll)
            .addAnim("Alpha", 800, 0.0f, 1.0f)
            .addAnim("TranslationX", 800, -800.0f, 0.0f)
            .and()
            .together(login_password_ll)
            .addAnim("Alpha", 800, 0.0f, 1.0f)
            .addAnim("TranslationX", 800, 800.0f, 0.0f)
            .and()
            .together(login_btn)
            .addAnim("Alpha", 400, 0.0f, 1.0f)
            .addAnim("TranslationY", 400, 100.0f, 0.0f)
            .and()
            .start()
        // 60 * 1000 gives a 60000 ms, one-minute countdown on the code button.
        login_code_tv.setCountDownMillis(60 * 1000)
        login_code_tv.setCountDownColor(R.color.bklib_white, R.color.bklib_gray_b2)
        login_code_tv.setOnClickListener(this)
        login_register_iv.setOnClickListener(this)
        login_btn.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            // The host activity must be a BKActivity, or the cast fails.
            login_register_iv -> (activity as BKActivity).changeFragment(RegisterFragment())
            login_code_tv -> sendMsg()
            login_btn -> login()
        }
    }

    /**
     * 发送短信接口
     */
    private fun sendMsg() {
        if (TextUtils.isEmpty(login_username_et.text)) {
            ToastUtils.showWarning(activity, "请输入手机号码")
            return
        }
        val dto = SendMsgDto()
        dto.phoneNumber = login_username_et.text.toString()
        showLoadingDialog()
        MineApiClient.sendMsg(this, dto, object : CallBack<SendMsgResult>() {
            override fun onSuccess(result: SendMsgResult) {
                hideLoadingDialog()
                msgBean = result.data
                ToastUtils.showDef(activity, "短信已发送")
            }
        })
    }

    /**
     * 登录接口
     */
    private fun login() {
        if (TextUtils.isEmpty(login_username_et.text)) {
            ToastUtils.showWarning(activity, "请输入手机号码")
            return
        }
        if (TextUtils.isEmpty(login_code_et.text)) {
            ToastUtils.showWarning(activity, "请输入验证码")
            return
        }
        // This is checked after the field checks, so a user who typed a code without requesting
        // one is told to fetch a code again.
        if (null == msgBean) {
            ToastUtils.showWarning(activity, "请重新获取验证码")
            return
        }
        val dto = LoginCodeDto()
        dto.phoneNumber = login_username_et.text.toString()
        dto.smsCode = login_code_et.text.toString()
        // The hash and timeLimit come unchanged from the last sendMsg response and are paired with
        // the typed code.
        dto.smsMd5 = msgBean!!.hash
        dto.timeLimit = msgBean!!.timeLimit
        showLoadingDialog()
        MineApiClient.loginCode(this, dto, object : CallBack<LoginResult>() {
            override fun onSuccess(result: LoginResult) {
                hideLoadingDialog()
                // The user data is serialised with GsonUtils and saved before navigation.
                // DescFragment later reads userid from it.
                PrefUtils.getInstance(activity).setUserInfo(GsonUtils.toJson(result.data))
                ToastUtils.showDef(activity, "登录成功")
                uiGoTo()
            }
        })
    }

    private fun uiGoTo() {
        // Mirrors the entrance over 500 ms, moving each view out along its own axis, and also
        // moves out the register icon. After that, login_bg shifts to white over 1000 ms on an
        // accelerating curve.
        BKAnimUtils
            .getInstance()
            .play(login_logo_iv)
            .addAnim("Alpha", 500, 1.0f, 0.0f)
            .addAnim("ScaleX", 500, 1.0f, 0.0f)
            .and()
            .together(login_desc_iv)
            .addAnim("Alpha", 500, 1.0f, 0.0f)
            .addAnim("ScaleY", 500, 1.0f, 0.0f)
            .and()
            .together(login_username_ll)
            .addAnim("Alpha", 500, 1.0f, 0.0f)
            .addAnim("TranslationX", 500, 0.0f, -800.0f)
            .and()
            .together(login_password_ll)
            .addAnim("Alpha", 500, 1.0f, 0.0f)
            .addAnim("TranslationX", 500, 0.0f, 800.0f)
            .and()
            .together(login_btn)
            .addAnim("Alpha", 500, 1.0f, 0.0f)
            .addAnim("TranslationY", 500, 0.0f, 150.0f)
            .and()
            .together(login_register_iv)
            .addAnim("Alpha", 300, 1.0f, 0.0f)
            .addAnim("TranslationY", 500, 0.0f, -100.0f)
            .and()
            .after(login_bg)
            .addAnim("backgroundColor", 1000, Color.parseColor("#071126"), Color.parseColor("#ffffff"))
            .setInterpolator(AccelerateInterpolator())
            .setAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // HomeFragment replaces this fragment only when the animation ends, so the whole
                // exit plays before the home screen appears.
                override fun onAnimationEnd(animation: Animator?) {
                    (activity as BKActivity).changeFragment(HomeFragment())
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }).start()
    }
}
