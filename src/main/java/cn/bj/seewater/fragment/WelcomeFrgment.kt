/*
 * Drives app start-up: an intro animation plays, then a chain of callbacks requests runtime
 * permissions, shows the agreement dialog, checks for updates and finally routes to home or login.
 * Each step starts only from the previous step's callback, so that order is fixed. A false
 * permission result exits the app instead of continuing, and the stored login flag picks the final
 * destination.
 */
package cn.bj.seewater.fragment

import android.Manifest
import android.animation.Animator
import android.view.View

import androidx.core.content.ContextCompat

import cn.bj.seewater.R
import cn.bj.seewater.tools.AgreementUtils
import cn.bj.seewater.utils.UpdateUtils

import com.obtavio.bklib.AppManager
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.BKAnimUtils
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bkui.view.BKTextView
import com.obtavio.waterpicture.permissions.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

@BindLayout(layout = R.layout.fragment_welcome)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class WelcomeFrgment : BKFragment() {

	override fun initView(view: View) {
		// tv1, tv4 and tv2 fade and slide in together over 1000 ms from different directions; tv3
		// follows as a later stage, fading in over 500 ms while sliding up over 1000 ms.
		BKAnimUtils.getInstance()
			.play(requireView().findViewById<BKTextView>(R.id.welcome_tv1))
			.addAnim("Alpha", 1000, 0f, 1f)
			.addAnim("TranslationX", 1000, -200f, 0f)
			.and().together(requireView().findViewById<BKTextView>(R.id.welcome_tv4))
			.addAnim("Alpha", 1000, 0f, 1f)
			.addAnim("TranslationY", 1000, 100f, 0f)
			.and().together(requireView().findViewById<BKTextView>(R.id.welcome_tv2))
			.addAnim("Alpha", 1000, 0f, 1f)
			.addAnim("TranslationX", 1000, 500f, 0f)
			.and().after(requireView().findViewById<BKTextView>(R.id.welcome_tv3))
			.addAnim("Alpha", 500, 0f, 1f)
			.addAnim("TranslationY", 1000, 50f, 0f)
			.setAnimatorListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator?) {
				}

				// The permission request, and after it the agreement dialog, waits until the whole
				// intro sequence, including the delayed tv3, has ended.
				override fun onAnimationEnd(animation: Animator?) {
					getPermission()
				}

				override fun onAnimationCancel(animation: Animator?) {
				}

				override fun onAnimationRepeat(animation: Animator?) {
				}
			})

			.start()

		// The gradient uses the two button colors and is applied right after start() is called;
		// activity!! throws if the fragment is detached.
		requireView().findViewById<BKTextView>(R.id.welcome_tv2).setTextGradientColor(ContextCompat.getColor(activity!!, R.color.btn_color_start), ContextCompat.getColor(activity!!, R.color.btn_color_end))
	}

	override fun initData() {
	}

	private fun getPermission() {
		// Storage, camera and both location permissions are requested in a single call, and the
		// result arrives in onNext.
		RxPermissions(activity!!).request(
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
		).subscribe(object : Observer<Boolean> {
			override fun onSubscribe(d: Disposable) {
			}

			override fun onNext(t: Boolean) {
				// true moves on to the agreement dialog; false calls AppExit on the host activity
				// with false as its flag.
				if (t) {
					showAgreement()
				} else {
					AppManager.getInstance().AppExit(activity, false)
				}
			}

			override fun onError(e: Throwable) {
			}

			override fun onComplete() {
			}
		})
	}

	private fun showAgreement() {
		AgreementUtils.showAgreementDialog(this, object : AgreementUtils.AgreementDialogCallback {
			// Once the agreement is accepted, the update check runs; with no update to offer, the
			// stored login flag picks the destination: home when logged in, otherwise the login screen.
			override fun Continue() {
				checkUpdate()
			}
		})
	}

	private fun checkUpdate() {
		UpdateUtils.checkUpdate(this, object : UpdateUtils.UpdateDialogCallback {
			// Only the no-update case is handled here; any other outcome is left to UpdateUtils.
			override fun noUpdate() {
				if (PrefUtils.getInstance(activity).isLogin) {
					gotoHome()
				} else {
					gotoLogin()
				}
			}

		})
	}

	/**
	 * Both routes replace this fragment through the host, which must be a BKActivity or the cast
	 * throws.
	 */
	private fun gotoLogin() {
		(activity as BKActivity).changeFragment(LoginFragment())
	}

	private fun gotoHome() {
		(activity as BKActivity).changeFragment(HomeFragment())
	}

}
