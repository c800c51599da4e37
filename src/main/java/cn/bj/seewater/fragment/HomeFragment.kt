/*
 * Builds the main screen from a four-entry bottom tab row and a ViewPager holding DescFragment,
 * MapFragment, DataFragment and MineFragment, in that order. The tab row and the pager drive each
 * other: selecting a tab sets the pager's page, and a page change sets the current tab. mTitles,
 * the two icon arrays and mFragments are parallel by index. The pager opens on page 1, and
 * activity results are passed on to that page.
 */
package cn.bj.seewater.fragment

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.bj.seewater.R

import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bkui.view.tablayout.example.TabEntity
import com.obtavio.bkui.view.tablayout.listener.CustomTabEntity
import com.obtavio.bkui.view.tablayout.listener.OnTabSelectListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_home.*

@BindLayout(layout = R.layout.fragment_home)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class HomeFragment : BKFragment() {

    private val mFragments = ArrayList<Fragment>()
    private val mTitles = arrayOf("介绍", "拍照", "数据", "我的")
    private val mIconUnselectIds = intArrayOf(
        R.drawable.home_icon_forum_nor,
        R.drawable.home_icon_home_nor,
        R.drawable.home_icon_task_nor,
        R.drawable.home_icon_mine_nor
    )
    private val mIconSelectIds = intArrayOf(
        R.drawable.home_icon_forum_press,
        R.drawable.home_icon_home_press,
        R.drawable.home_icon_task_press,
        R.drawable.home_icon_mine_press
    )
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun initView(view: View) {
        // Each index takes a title plus its selected and unselected icons, so both icon arrays
        // must be at least as long as mTitles or this loop throws.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }
        mCommonTabLayout.setTabData(mTabEntities)

        mCommonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (null != mViewPager) {
                    mViewPager.currentItem = position
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        mCommonTabLayout.setCurrentTab(0)
    }

    override fun initData() {
        initViewPaper()
    }

    private fun initViewPaper() {
        mFragments.add(DescFragment().setParam(0))
        mFragments.add(MapFragment().setParam(0))
        mFragments.add(DataFragment().setParam(0))
        mFragments.add(MineFragment().setParam(0))
        mViewPager.adapter = MyPagerAdapter(childFragmentManager)
        // A limit of 4 exceeds the 3 neighbours a four-page pager can have, so no page is torn
        // down when the user switches away from it.
        mViewPager.offscreenPageLimit = 4
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mCommonTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // The page-change listener is already added, so moving from page 0 to page 1 fires
        // onPageSelected and moves the tab row to tab 1 as well.
        mViewPager.currentItem = 1
    }

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // getPageTitle and getItem index mTitles and mFragments with the same position, so
            // both must stay as long as getCount reports.
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Index 1 is the MapFragment page. The result reaches it before the base class handles it.
        mFragments[1].onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
