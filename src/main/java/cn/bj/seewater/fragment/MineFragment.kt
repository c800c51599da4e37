/*
 * Shows the signed-in user's profile screen. initView wires a logout button that wipes the stored
 * user info and swaps in the login fragment, and a collections row that opens GssProtocolActivity.
 * initData fills the version label and a greeting built from the phone number in the same
 * PrefUtils store.
 */
package cn.bj.seewater.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.bj.seewater.R
import cn.bj.seewater.activity.GssProtocolActivity

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.AppUtils
import com.obtavio.bklib.utils.PrefUtils

@BindLayout(layout = R.layout.fragment_mine)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class MineFragment : BKFragment() {

	override fun initView(view: View) {
		requireView().findViewById<Button>(R.id.mine_logout_btn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// Stored user info is cleared before the swap; the cast throws ClassCastException
				// if the host is not a BKActivity.
				PrefUtils.getInstance(activity).clearUserInfo()
				(activity as BKActivity).changeFragment(LoginFragment())
			}
		})
		requireView().findViewById<LinearLayout>(R.id.mine_collections_layout).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				startActivity(Intent(activity, GssProtocolActivity::class.java))
			}
		})
	}

	override fun initData() {
		requireView().findViewById<TextView>(R.id.mine_version_tv).text = AppUtils.getVersionName(activity)

		var phoneNumber = PrefUtils.getInstance(activity).getUserInfo().phoneNumber
		// Mask the middle four digits of an 11-digit number
		if (phoneNumber.length == 11) {
			// For 13812345678, substring(0,3) gives 138 and substring(7,11) gives 5678, so the
			// result is 138****5678; numbers of any other length are shown unmasked.
			phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11)
		}
		requireView().findViewById<TextView>(R.id.mine_user_name_tv).text = String.format("你好,%s", phoneNumber)
	}

}
