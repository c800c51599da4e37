/*
 * Base fragment built on a shared layout with loading, failure and content layers, of which
 * changeView shows at most one. onCreateView inflates the layout and registers on EventBus.
 * onViewCreated binds views, wires the retry button and calls initView, and onActivityCreated then
 * calls initData, so views exist before data work. A counter shares the host BKActivity's loading
 * dialog across overlapping requests, and bus events trigger dataRefresh or report errors.
 */
package com.obtavio.bklib.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import butterknife.ButterKnife
import butterknife.Unbinder

import com.obtavio.bklib.R
import com.obtavio.bklib.event.BaseEvent
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.event.ErrorRefreshEvent
import com.obtavio.bklib.inject.InjectManager
import com.obtavio.bklib.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BKFragment : BKLazyFragment(), View.OnClickListener {

    /**
     * --------------------------------view结构--------------------------------
     * BaseLoading
     *      ｜- mViewLoading         --> 加载动画布局
     *      ｜- mViewFail            --> 失败布局
     *      ｜- mViewContent         --> 成功布局
     */
    var mBaseParent: FrameLayout? = null
    var mViewLoading: RelativeLayout? = null
    var mViewFail: View? = null
    var mViewContent: LinearLayout? = null

    private var unbinder: Unbinder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bklib_fragment, container, false)
        EventBus.getDefault().register(this)
        mBaseParent = view.findViewById(R.id.base_fragment_parent)
        mViewContent = view.findViewById(R.id.base_fragment_content)
        InjectManager.bind(this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        mViewLoading = view.findViewById(R.id.base_fragment_loading)
        mViewFail = view.findViewById(R.id.base_loading_failed_layout)
        view.findViewById<View>(R.id.base_loading_failed_refresh).setOnClickListener { onForceRefresh() }
        initView(view)
    }

    /**
     * 获取参数
     */
    private var mParam: Any? = null

    /**
     * Returns this for chaining, e.g. setParam(data) while building the fragment before it is
     * shown.
     */
    fun setParam(data: Any): BKFragment {
        mParam = data
        return this
    }

    /**
     * Requires an earlier setParam; a null mParam makes the !! throw.
     */
    fun getParam(): Any {
        return mParam!!
    }


    /**
     * 加载失败
     */
    private fun onForceRefresh() {

    }

    /**
     * 切换布局
     */
    private fun changeView(index: Int) {
        // Each layer is visible only when index equals its status: changeView(STATUS_FAILED) shows
        // mViewFail and hides the rest, and an unknown index hides all three. Needs the views set
        // in onViewCreated.
        mViewLoading!!.visibility = if (index == STATUS_LOADING)
            View.VISIBLE
        else
            View.GONE
        mViewContent!!.visibility = if (index == STATUS_SUCCESS)
            View.VISIBLE
        else
            View.GONE
        mViewFail!!.visibility = if (index == STATUS_FAILED)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * 展示失败布局
     */
    fun onShowFailed() {
        changeView(STATUS_FAILED)
    }

    /**
     * 展示加载内容
     */
    fun onShowContent() {
        changeView(STATUS_SUCCESS)
    }

    /**
     * 展示加载动画
     */
    fun onShowLoading() {
        changeView(STATUS_LOADING)
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }


    //请求次数标志位, 大于0则显示, 为0则隐藏
    private var loadingNum: Int = 0

    /**
     * Only the first of overlapping requests opens the dialog; the host must be a BKActivity or
     * the cast fails.
     */
    fun showLoadingDialog() {
        if (loadingNum == 0) {
            (activity as BKActivity).showDialogLoading()
        }
        loadingNum++
    }

    /**
     * Trace: two shows make the count 2; the first hide sees 2 and only decrements to 1; the
     * second sees 1, dismisses and drops to 0; a further hide leaves 0.
     */
    fun hideLoadingDialog() {
        if (loadingNum == 1) {
            (activity as BKActivity).hideDialogLoading()
        }
        if (loadingNum > 0) {
            loadingNum--
        }
    }


    override fun onClick(v: View?) {}

    fun onRightMenuClick(v: View?) {}

    abstract fun initView(view: View)

    abstract fun initData()

    /**
     * Activity回执消息，默认不处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}


    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        // Refreshes need type 102, a DataRefreshEvent and a matching getClassName; an
        // ErrorRefreshEvent of another type has no class check, so every registered fragment shows
        // the warning and lowers its count.
        if (event.type == 102) {
            if (event is DataRefreshEvent) {
                if (event.className == getClassName()) {
                    dataRefresh(event)//刷新请求
                }
            }
        } else if (event is ErrorRefreshEvent) {
            ToastUtils.showWarning(activity, event.msg)//刷新失败消息
            hideLoadingDialog()
        }
    }

    /**
     * 获取本地类名
     */
    fun getClassName(): String {
        // Strips the package prefix from the canonical name, e.g. nested a.b.Outer.Inner in
        // package a.b gives Outer.Inner.
        return javaClass.canonicalName!!.replace(javaClass.`package`!!.name + ".", "")
    }

    /**
     * 请求回调
     */
    open fun dataRefresh(event: DataRefreshEvent) {

    }


    companion object {
        val STATUS_LOADING = 1  //加载中的状态
        val STATUS_FAILED = 2   //加载失败的状态
        val STATUS_SUCCESS = 3   //加载成功的状态
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration in onCreateView; unbinder is set in onViewCreated.
        EventBus.getDefault().unregister(this)
        unbinder!!.unbind()
    }
}
