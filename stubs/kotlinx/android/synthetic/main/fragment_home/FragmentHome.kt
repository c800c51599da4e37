// Stands in for the Kotlin Android Extensions generated code of fragment_home.
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.bj.seewater.R
import com.obtavio.bkui.view.tablayout.CommonTabLayout

/**
 * Throws when the fragment has no view, where the generated code gives null.
 */
val Fragment.mViewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.mViewPager)!!
val Fragment.mCommonTabLayout: CommonTabLayout get() = view!!.findViewById<CommonTabLayout>(R.id.mCommonTabLayout)!!
