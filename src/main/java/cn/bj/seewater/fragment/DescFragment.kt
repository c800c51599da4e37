/*
 * Loads the app's description for the logged-in user and shows it in desc_tv. initData calls
 * getAppDetail once, which reads userid from the user info held by PrefUtils, shows a loading
 * dialog, and on success fills desc_tv with data.videodesc.
 */
package cn.bj.seewater.fragment

import android.view.View

import cn.bj.seewater.R
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.AppDetailDto
import cn.bj.seewater.entity.AppDetailResult

import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.PrefUtils

import kotlinx.android.synthetic.main.fragment_desc.*

@BindLayout(layout = R.layout.fragment_desc)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DescFragment : BKFragment() {

    override fun initView(view: View) {

    }

    override fun initData() {
        getAppDetail()
    }

    /**
     * 获取APP详情
     */
    private fun getAppDetail() {
        val dto = AppDetailDto()
        // This user info is the JSON that LoginFragment saves with setUserInfo after a successful
        // login.
        val userInfo = PrefUtils.getInstance(activity).userInfo
        dto.apply {
            userid = userInfo.userid
        }
        showLoadingDialog()
        MineApiClient.getAppDetail(this, dto, object : CallBack<AppDetailResult>() {
            override fun onSuccess(result: AppDetailResult) {
                hideLoadingDialog()
                if (result.data != null) {
                    desc_tv.text = result.data!!.videodesc
                }
            }
        })
    }
}
