/*
 * Runs the registration screen's staged entrance animation, and when the login link is tapped
 * plays a mirrored exit animation before replacing itself with the login fragment. initView builds
 * one chained BKAnimUtils sequence and turns on password-visibility icons for both password
 * fields. onClick builds a second sequence whose end listener does the swap, so the fragment
 * change waits until the exit finishes. initData does nothing.
 */
package cn.bj.seewater.fragment

import android.animation.Animator
import android.view.View

import cn.bj.seewater.R

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.BKAnimUtils
import com.obtavio.bkui.layout.BKLinearLayout
import com.obtavio.bkui.view.BKEditText
import com.obtavio.bkui.view.BKImageView
import com.obtavio.bkui.view.BKTextView

@BindLayout(layout = R.layout.fragment_register)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class RegisterFragment : BKFragment() {

	/**
	 * The chain moves in stages: logo and description scale and fade in first, then the three
	 * input rows slide in from alternating sides (-800, 800, -800 px), and then the button and
	 * login link rise or drop into place.
	 */
	override fun initView(view: View) {
		/**
		 * 动画演示
		 */
		BKAnimUtils.getInstance().play(requireView().findViewById<BKImageView>(R.id.register_logo_iv))
			.addAnim("Alpha", 800, 0f, 1f)
			.addAnim("ScaleX", 800, 0.5f, 1f)
			.and().together(requireView().findViewById<BKTextView>(R.id.register_desc_iv))
			.addAnim("Alpha", 800, 0f, 1f)
			.addAnim("ScaleY", 800, 0.5f, 1f)
			.and().after(requireView().findViewById<BKLinearLayout>(R.id.register_username_ll))
			.addAnim("Alpha", 800, 0f, 1f)
			.addAnim("TranslationX", 800, -800f, 0f)
			.and().together(requireView().findViewById<BKLinearLayout>(R.id.register_password_ll))
			.addAnim("Alpha", 800, 0f, 1f)
			.addAnim("TranslationX", 800, 800f, 0f)
			.and().together(requireView().findViewById<BKLinearLayout>(R.id.register_password_sure_ll))
			.addAnim("Alpha", 800, 0f, 1f)
			.addAnim("TranslationX", 800, -800f, 0f)
			.and().after(requireView().findViewById<BKTextView>(R.id.register_btn))
			.addAnim("Alpha", 500, 0f, 1f)
			.addAnim("TranslationY", 500, 150f, 0f)
			.and().together(requireView().findViewById<BKTextView>(R.id.register_login_iv))
			.addAnim("Alpha", 300, 0f, 1f)
			.addAnim("TranslationY", 500, -100f, 0f)
			.start()

		requireView().findViewById<BKEditText>(R.id.register_password_et).showPwdVisibeIcon()
		requireView().findViewById<BKEditText>(R.id.register_password_sure_et).showPwdVisibeIcon()

		// The fragment itself is the listener here, so taps on the login link reach onClick below.
		requireView().findViewById<BKTextView>(R.id.register_login_iv).setOnClickListener(this)
	}

	override fun initData() {
	}

	override fun onClick(v: View?) {
		// The base handler runs first; then the tapped view is matched by identity against a fresh
		// findViewById lookup.
		super.onClick(v)
		if (v == requireView().findViewById<BKTextView>(R.id.register_login_iv)) {
			// Every element is joined with together, so the exit runs as one stage. Each tween
			// takes 500 ms except two: the confirm-password row's 800 ms slide and the login
			// link's 300 ms fade. The offsets are the entrance ones run in reverse.
			BKAnimUtils.getInstance().play(requireView().findViewById<BKImageView>(R.id.register_logo_iv))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("ScaleX", 500, 1f, 0f)
				.and().together(requireView().findViewById<BKTextView>(R.id.register_desc_iv))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("ScaleY", 500, 1f, 0f)
				.and().together(requireView().findViewById<BKLinearLayout>(R.id.register_username_ll))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("TranslationX", 500, 0f, -800f)
				.and().together(requireView().findViewById<BKLinearLayout>(R.id.register_password_ll))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("TranslationX", 500, 0f, 800f)
				.and().together(requireView().findViewById<BKLinearLayout>(R.id.register_password_sure_ll))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("TranslationX", 800, 0f, -800f)
				.and().together(requireView().findViewById<BKTextView>(R.id.register_btn))
				.addAnim("Alpha", 500, 1f, 0f)
				.addAnim("TranslationY", 500, 0f, 150f)
				.and().together(requireView().findViewById<BKTextView>(R.id.register_login_iv))
				.addAnim("Alpha", 300, 1f, 0f)
				.addAnim("TranslationY", 500, 0f, -100f)
				.setAnimatorListener(object : Animator.AnimatorListener {
					override fun onAnimationRepeat(animation: Animator?) {
					}

					// The swap happens only after the whole exit sequence ends; onAnimationCancel
					// is empty, so a cancelled exit leaves this fragment in place.
					override fun onAnimationEnd(animation: Animator?) {
						(activity as BKActivity).changeFragment(LoginFragment())
					}

					override fun onAnimationCancel(animation: Animator?) {
					}

					override fun onAnimationStart(animation: Animator?) {
					}
				})
				.start()
		}
	}
}
