// Stands in for the Kotlin Android Extensions generated code of fragment_login.
package kotlinx.android.synthetic.main.fragment_login

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cn.bj.seewater.R
import com.obtavio.bkui.layout.BKLinearLayout
import com.obtavio.bkui.view.BKCountDownTextView
import com.obtavio.bkui.view.BKEditText
import com.obtavio.bkui.view.BKImageView
import com.obtavio.bkui.view.BKTextView

/**
 * These properties throw NullPointerException when the fragment has no view or the id is missing.
 * The generated Kotlin Android Extensions code gives null in both cases.
 */
val Fragment.login_bg: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.login_bg)!!
val Fragment.login_logo_iv: BKImageView get() = view!!.findViewById<BKImageView>(R.id.login_logo_iv)!!
val Fragment.login_desc_iv: BKTextView get() = view!!.findViewById<BKTextView>(R.id.login_desc_iv)!!
val Fragment.login_username_ll: BKLinearLayout get() = view!!.findViewById<BKLinearLayout>(R.id.login_username_ll)!!
val Fragment.login_password_ll: BKLinearLayout get() = view!!.findViewById<BKLinearLayout>(R.id.login_password_ll)!!
val Fragment.login_username_et: BKEditText get() = view!!.findViewById<BKEditText>(R.id.login_username_et)!!
val Fragment.login_code_et: BKEditText get() = view!!.findViewById<BKEditText>(R.id.login_code_et)!!
val Fragment.login_code_tv: BKCountDownTextView get() = view!!.findViewById<BKCountDownTextView>(R.id.login_code_tv)!!
val Fragment.login_btn: BKTextView get() = view!!.findViewById<BKTextView>(R.id.login_btn)!!
val Fragment.login_register_iv: BKTextView get() = view!!.findViewById<BKTextView>(R.id.login_register_iv)!!
