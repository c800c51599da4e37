/*
 * Base activity that hosts one current BKFragment in a container and wires shared services.
 * onCreate binds injection and views, joins AppManager and runs the subclass's loadView and
 * loadData. stateCheck then attaches the fragment recorded by setFragment, and changeFragment
 * later replaces it in the same container. Events addressed to this class arrive while the
 * activity is started, back keys and activity results reach the fragment first, and onDestroy
 * cancels network calls and removes the fragment.
 */
package com.obtavio.bklib.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import butterknife.ButterKnife

import com.obtavio.bklib.AppManager
import com.obtavio.bklib.event.BaseEvent
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.event.ErrorRefreshEvent
import com.obtavio.bklib.inject.InjectManager
import com.obtavio.bklib.net.BKApiClient
import com.obtavio.bklib.tools.screenfit.BKFitterActivity
import com.obtavio.bklib.utils.DialogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BKActivity : BKFitterActivity(), View.OnClickListener {

    //fragment
    private var mFragmentManager: FragmentManager? = null
    private var mTransaction: FragmentTransaction? = null
    private var mFragment: BKFragment? = null
    /**
     * Container view id; 0 means setFragment was never called, and then changeFragment does
     * nothing.
     */
    private var mLayoutContainer: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectManager.bind(this)//注解初始化
        ButterKnife.bind(this)
        AppManager.getInstance().addActivity(this)
        mFragmentManager = supportFragmentManager
        // stateCheck runs after loadView and loadData so a fragment they pass to setFragment is
        // already recorded.
        loadView()
        loadData()
        stateCheck(savedInstanceState)
    }


    /**
     * 加载布局
     */
    abstract fun loadView()

    /**
     * 加载数据
     */
    abstract fun loadData()

    /**
     * 右侧菜单点击
     */
    open fun onRightMenuClick(v: View?) {}

    private var mLoadingDialog: Dialog? = null

    /**
     * 显示正在加载的dialog
     */
    fun showDialogLoading() {
        showDialogLoading("")
    }

    /**
     * 显示正在加载的dialog
     */
    fun showDialogLoading(msg: String) {
        mLoadingDialog = DialogUtils.showLoading(this, msg)
    }

    /**
     * 隐藏正在加载的dialog
     */
    fun hideDialogLoading() {
        mLoadingDialog?.run {
            this.dismiss()
            mLoadingDialog = null
        }
    }


    /**
     * 展示的Fragment
     */
    fun getFragment(): BKFragment? {
        return mFragment
    }

    /**
     * 设置Fragment
     */
    fun setFragment(layout_container: Int, fragment: BKFragment) {
        // Only records the pair; attaching happens in stateCheck during onCreate or in
        // changeFragment.
        mLayoutContainer = layout_container
        mFragment = fragment
    }

    /**
     * 修改Fragment
     */
    fun changeFragment(fragment: BKFragment) {
        if (mLayoutContainer != 0) {
            mFragment = fragment
            // Each change begins a new transaction, tags the fragment with its toString and
            // commits allowing state loss, so it also runs after state is saved.
            mTransaction = mFragmentManager!!.beginTransaction()
            mTransaction!!.replace(mLayoutContainer, fragment, fragment.toString())
            mTransaction!!.commitAllowingStateLoss()
        }
    }

    /**
     * [带有fragmenr的view界面]优化处理
     */
    protected fun stateCheck(savedInstanceState: Bundle?) {
        // With no fragment, mTransaction stays null, which also skips the removal in onDestroy.
        if (mFragment == null) {
            return
        }
        if (mFragmentManager == null) {
            mFragmentManager = supportFragmentManager
        }
        if (mTransaction == null) {
            mTransaction = mFragmentManager!!.beginTransaction()
        }
        // On first creation the fragment is added; after recreation the fragment restored into
        // the container (its tag is the earlier instance's, not this one's) is shown instead and
        // becomes the current fragment.
        if (savedInstanceState == null) {
            mTransaction!!.replace(
                mLayoutContainer, mFragment!!,
                mFragment.toString()
            )
            mTransaction!!.commitAllowingStateLoss()
        } else {
            val fragment =
                supportFragmentManager.findFragmentById(mLayoutContainer)
            mFragment = fragment as BKFragment
            mTransaction!!.show(fragment).commitAllowingStateLoss()
        }
    }


    /**
     * current tag
     */
    fun getTag(): String {
        return toString()
    }


    override fun onClick(v: View?) {}

    /**
     * Registering in onStart and unregistering in onStop limit event delivery to the started
     * period.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)//注册事件
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)//解绑事件
    }


    override fun onDestroy() {
        BKApiClient.cancelCall(this)//取消网络请求
        AppManager.getInstance().finishActivity(this)
        // mTransaction is only set by stateCheck past its null check or by changeFragment, both
        // leaving mFragment non-null.
        if (mTransaction != null) {
            mFragmentManager!!.beginTransaction().remove(mFragment!!).commitAllowingStateLoss()
        }
        super.onDestroy()
    }


    /**
     * 接受消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        // Events for other classes are ignored; a DataRefreshEvent goes to onReceivingEvents,
        // while an ErrorRefreshEvent is accepted but triggers nothing.
        if (event.className == localClassName) {
            when (event) {
                is DataRefreshEvent -> {
                    onReceivingEvents(event)//刷新请求
                }
                is ErrorRefreshEvent -> {
                    //刷新失败消息
                }
            }
        }
    }

    /**
     * 接受刷新命令
     */
    open fun onReceivingEvents(event: DataRefreshEvent) {}


    /**
     * 返回按钮监听，如果Fragment处理了，Activity就不再处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A true result from the fragment skips super by short-circuit; as BKFragment.onKeyDown is
        // not open and returns false, super decides every key.
        if (mFragment is BKFragment) {
            val isKeep = (mFragment as BKFragment).onKeyDown(keyCode, event)
            return isKeep || super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 接受Activity回执消息
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment sees the result before super; BKFragment's own override ignores it.
        mFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


}
