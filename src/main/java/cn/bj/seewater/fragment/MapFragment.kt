/*
 * Lets the user record a water observation: a map shows the device position, a two-cell grid takes
 * a water photo and a sky photo, and radio groups and a shooting mode add attributes before
 * everything is uploaded through MineApiClient.appData. Location flows from the AMapLocationClient
 * into onLocationChanged, which stores the fix in mLatitude, mLongitude and mAddress and copies it
 * into the coordinate text fields only while they are empty. The user can overwrite those fields
 * through input dialogs. Photos return in onActivityResult, which updates both the adapter cell
 * and selectImgList, keyed by image type; publishImg reads that map together with the text fields.
 * The location source is attached only when the permission callback succeeds, and every fragment
 * lifecycle step is forwarded to mMapView.
 */
package cn.bj.seewater.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import cn.bj.seewater.R
import cn.bj.seewater.activity.DataDetailActivity
import cn.bj.seewater.adapter.NewImageAdapter
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.UpLoadDataDto
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.entity.ImageInfosBean
import cn.bj.seewater.entity.UpLoadDataResult
import cn.bj.seewater.tools.InputTextMsgDialog
import cn.bj.seewater.utils.UiGoto

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obtavio.bklib.BKApplication
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.FileUtils
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.waterpicture.PermissionCallBack
import com.obtavio.waterpicture.PermissionsDialogUtils
import com.obtavio.waterpicture.WaterPictureManager

import java.io.File

import kotlinx.android.synthetic.main.fragment_map.*

import org.greenrobot.eventbus.EventBus

/**
 * 获取经纬度
 */
@BindLayout(layout = R.layout.fragment_map)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class MapFragment : BKFragment(), LocationSource, AMapLocationListener{

    /**
     * Set from mMapView.map in either branch of getPermission's callback; the click handlers,
     * mapLoc and customLoc dereference it with !! and so depend on that callback having run.
     */
    private var mAMap: AMap? = null
    /**
     * Built in activate, then stopped, destroyed and nulled in deactivate, so each activation
     * creates a fresh client.
     */
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Holds 0, 1 or 2 (general, RAW, JPEG); publishImg sends it plus one, so the server receives
     * "1" to "3".
     */
    private var index_mode:Int? = 0//拍摄模式
    /**
     * Holds 0 or 1 from the radio group; it is also sent plus one.
     */
    private var index_di:Int? = 0//底部材质
    private var index_wei:Int? = 0//水体味道

    /**
     * Supplied by AMap in activate and cleared in deactivate; onLocationChanged drops every fix
     * while it is null.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Reverse-geocoded address of the last successful fix; it stays null until a fix arrives.
     */
    private var mAddress:String? = null
    var mAdapter: NewImageAdapter? = null
    /**
     * Keyed by image type ("1" water, "3" sky), so a new shot of the same type replaces the old
     * one; publishImg uploads only entries that have a path.
     */
    private var selectImgList  = HashMap<String, ImageInfosBean>()//已选图片列表
    /**
     * 0.0 in both coordinates means no fix yet; mapLoc checks for exactly that pair.
     */
    var mLatitude: Double = 0.0//纬度
    var mLongitude: Double = 0.0//经度

    /**
     * Output folder for camera shots, set on every initTypeImage call.
     */
    var CACHEPATH: String? = null

    /**
     * Ignores incoming refresh events; this fragment only posts them after an upload.
     */
    override fun dataRefresh(event: DataRefreshEvent) {
    }

    /**
     * 定位配置
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Configures continuous high-accuracy positioning with reverse geocoding; activate then
        // switches it to a single fix.
        val mOption = AMapLocationClientOption()
        //设置定位模式为高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否gps优先
        mOption.isGpsFirst = false
        //设置网络请求超时时间
        mOption.httpTimeOut = 30000
        //设置定位间隔
        mOption.interval = 2000
        //设置是否返回逆地理地址信息
        mOption.isNeedAddress = true
        //设置是否单次定位
        mOption.isOnceLocation = false
        //设置是否等待设备wifi刷新
        mOption.isOnceLocationLatest = false
        //设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        //设置是否使用传感器
        mOption.isSensorEnable = false
        //设置是否开启wifi扫描
        mOption.isWifiScan = true
        //设置是否使用缓存定位
        mOption.isLocationCacheEnable = true
        //设置逆地理信息的语言
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT

        return mOption
    }

    /**
     * MapView needs onCreate with the saved state before its map is used, and the synthetic view
     * reference exists only after view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    /**
     * Registers the fragment itself as click listener; onClick dispatches on the view id.
     */
    override fun initView(view: View) {
        titlebar_mode_sj.setColorFilter(ContextCompat.getColor(activity!!, R.color.bklib_white))
        titlebar_mode_layout.setOnClickListener(this)
        change.setOnClickListener(this)
        loc.setOnClickListener(this)
        mSubmit.setOnClickListener(this)
        mode_layout.setOnClickListener(this)
        mode_dazhong.setOnClickListener(this)
        mode_zhuanye_jpeg.setOnClickListener(this)
        mode_zhuanye_raw.setOnClickListener(this)
        mLatitudeLayout.setOnClickListener(this)
        mLongitudeLayout.setOnClickListener(this)
    }

    /**
     * Radio listeners map the "no" button to 0 and any other choice to 1; permission is requested
     * before the grid is built.
     */
    override fun initData() {
        //选择底部材质
        rg_di.setOnCheckedChangeListener { group, checkedId ->
            index_di = if (checkedId == R.id.di_fou) 0 else 1
        }

        //选择水体味道
        rg_wei.setOnCheckedChangeListener { group, checkedId ->
            index_wei = if (checkedId == R.id.wei_fou) 0 else 1
        }
        getPermission()
        initTypeImage()
    }

    /*
     * 权限检查
     */
    private fun getPermission(){
        PermissionsDialogUtils.showLoading(
            activity, true, object : PermissionCallBack {
                override fun success() {
                    // setUpMap runs only after permission is granted. If permission is refused,
                    // the map is still used, with no location source attached.
                    setUpMap()
                }

                override fun fail() { mAMap = mMapView.map }
            })
    }

    /**
     * Rebuilds the grid as two blank cells and hides the mode selector. Cell 0 is water, labelled
     * by mode; cell 1 is sky. It clears selectImgList, so changing mode or finishing an upload
     * discards every photo taken so far.
     */
    private fun initTypeImage(){
        mode_layout.visibility = View.GONE
        //设置图片的保存路径,作为全局变量
        CACHEPATH = FileUtils.getImageCacheDir(activity, "temp_img")!!.absolutePath
        mAdapter = NewImageAdapter(activity)
        mImgsGv.adapter = mAdapter
        selectImgList.clear()
        var datas: MutableList<ImageInfosBean> = mutableListOf()
        // Example: index_mode 1 gives the label "水体&灰卡" and the title "专业模式(RAW)"; any value other
        // than 0 to 2 leaves the list with the sky cell only.
        when(index_mode){
            0 -> {
                datas.add(0,ImageInfosBean("1","水体"))
                titlebar_mode.setText("大众模式")

            }
            1 -> {
                datas.add(0,ImageInfosBean("1","水体&灰卡"))
                titlebar_mode.setText("专业模式(RAW)")

            }
            2 -> {
                datas.add(0,ImageInfosBean("1","水体&五色阶卡"))
                titlebar_mode.setText("专业模式(JPEG)")

            }
        }
        // Inserting at 1 after 0 yields [water, sky]. onActivityResult and the close listener rely
        // on these positions (type "1" at 0, type "3" at 1).
        datas.add(1,ImageInfosBean("3","天空"))

        // Closing a cell resets it to a blank bean of the same type and drops the photo from
        // selectImgList, so it is not uploaded and the next tap opens the camera again.
        mAdapter!!.setOnItemCloseListener { position ->
            if (position==0){//水体
                mAdapter!!.replace(0,ImageInfosBean("1"))//重新获取图片
                selectImgList.remove("1")
            }else{//天空
                mAdapter!!.replace(1,ImageInfosBean("3"))
                selectImgList.remove("3")
            }
        }
        mAdapter!!.setDataList(datas)
        //设置GridView的OnItemClickListener
        mImgsGv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            //已拍摄则查看图片，否则打开相机拍摄
            var item = mAdapter!!.getItemData(position)
            // A cell with a path opens a preview; an empty one opens the camera after a permission
            // check.
            if (!TextUtils.isEmpty(item.path)){
                UiGoto.gotoImageShow(activity, item.path)
            }else{
                PermissionsDialogUtils.showLoading(activity, false, object : PermissionCallBack {
                    override fun success() {
                        // The camera receives the last map fix (0.0 if none), the mode and the
                        // cell position as type. The request code depends on position, but
                        // onActivityResult picks the cell from the returned image type.
                        WaterPictureManager.create(activity).openCamera().setLongitude(mLongitude)
                            .setLatitude(mLatitude).setOutputCameraPath(CACHEPATH).setImageType(index_mode!!).setType(position)
                            .forResult(if (position==0) 1881 else 1882)
                    }
                    override fun fail() {
                    }
                })
            }
        }
    }

    /*
    * 发布图片信息
    * */
    private fun publishImg(){
        //上传数据实体类
        var uploadData = UpLoadDataDto()
        //判断经纬度是否为空
        if (TextUtils.isEmpty(mLongitudeTv.text)){
            // Only the text fields are checked, so typed coordinates are enough even without a map
            // fix.
            ToastUtils.showDef(activity, "经纬度不能为空，请先定位")
            return
        }
        //判断经纬度是否为空
        if (TextUtils.isEmpty(mLatitudeTv.text)){
            ToastUtils.showDef(activity, "经纬度不能为空，请先定位")
            return
        }
        //实际输入的经度，不一定和地图上的经度相同
        uploadData.recordLongitude = mLongitudeTv.text.toString()
        uploadData.recordDimension = mLatitudeTv.text.toString()
        // The map fields come from the last fix and read "0.0" when there was none; mAddress may
        // be null.
        uploadData.recordMapLongitude = mLongitude.toString()
        uploadData.recordMapDimension = mLatitude.toString()
        uploadData.recordMapLocation = mAddress
        uploadData.userPhone = PrefUtils.getInstance(activity).userInfo.phoneNumber
        // Example: the "no" smell button gives index_wei 0, which is sent as "1".
        uploadData.recordWaterSmell = (index_wei!!+1).toString()
        uploadData.recordBottom = (index_di!!+1).toString()
        uploadData.recordModel = (index_mode!!+1).toString()

        var imgs = ArrayList<String>()
        var  types = ArrayList<String>()
        var  imageInfos = ArrayList<ImageInfosBean>()
        // imgs, types and imageInfos are appended in the same iteration, so their entries line up
        // by index even though HashMap order is unspecified.
        for (type in selectImgList.keys) {//遍历相机的图片
            var  imageInfo = selectImgList.get(type)
            if (imageInfo!=null){
                if (!TextUtils.isEmpty(imageInfo.path)){
                    imgs.add(imageInfo.path)
                    types.add(imageInfo.imageType)
                    imageInfos.add(imageInfo)
                }
            }
        }
        //判断是否都拍摄完
        if (!types.contains("1")){
            ToastUtils.showDef(activity, "请拍摄水体照片")
            return
        }
        if (!types.contains("3")){
            ToastUtils.showDef(activity, "必须拍摄天空")
            return
        }

        uploadData.imageInfos = imageInfos
        //开始上传信息
        showLoadingDialog()
        MineApiClient.appData(this, uploadData, imgs, object :
            CallBack<UpLoadDataResult>() {
            override fun onSuccess(result: UpLoadDataResult) {
                hideLoadingDialog()
                ToastUtils.showSuccess(activity, "提交成功")
                // Asks DataFragment to reload its list.
                EventBus.getDefault().post(DataRefreshEvent("Refresh", "DataFragment"))
                //恢复原始状态
                selectImgList.clear()
                initTypeImage()
                rg_di.check(R.id.di_fou)
                rg_wei.check(R.id.wei_fou)
                mapLoc()
                //跳转到相应的详情页面
                var bean = DataItemBean()
                // The server returns the new record id in result.data; the detail screen opens for
                // it.
                bean.recordId = result.data
                bean.recordMapLocation = uploadData.recordMapLocation
                UiGoto.activity(activity as BKActivity?,DataDetailActivity::class.java, bean)
            }
            override fun onError(errorCode: String, msg: String) {
                hideLoadingDialog()
                super.onError(errorCode, msg)
            }
        })
    }

    /**
     * Each coordinate click builds a new dialog; this field keeps only the latest one.
     */
    private var replyDialog: InputTextMsgDialog? = null

    /**
     * Styles the map and attaches this fragment as location source; it is called only from the
     * permission success branch.
     */
    private fun setUpMap() {
        mAMap = mMapView.map
        //显示实时路况
        mAMap!!.isTrafficEnabled = true
        // 禁止手势旋转
        mAMap!!.uiSettings.isRotateGesturesEnabled = false
        //隐藏logo
        mAMap!!.uiSettings.setLogoBottomMargin(-100)
        //隐藏SDK的定位按钮
        mAMap!!.uiSettings.isMyLocationButtonEnabled = false
        //隐藏默认的放大缩小控件
        mAMap!!.uiSettings.isZoomControlsEnabled = false
        //进入页面时放大地图
        var update = CameraUpdateFactory.zoomBy(8f)
        // zoomBy is relative to the current zoom level, not an absolute level.
        mAMap!!.moveCamera(update)
        //标准地图模式
        mAMap!!.mapType = AMap.MAP_TYPE_NORMAL
        //设置地图中心点位置
        mAMap!!.setPointToCenter(BKApplication.mScreenWidth / 2, PxTransUtils.auto2px(800f).toInt())
        //设置定位监听
        mAMap!!.setLocationSource(this)
        // 是否显示定位按钮
        mAMap!!.uiSettings.isMyLocationButtonEnabled = true
        // 自定义系统定位蓝点
        var myLocationStyle: MyLocationStyle = MyLocationStyle()
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromResource(R.drawable.gps_icon))
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0f)
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAMap!!.setMyLocationStyle(myLocationStyle)
        //设置是否可触发定位并显示定位层
        mAMap!!.isMyLocationEnabled = true
        //设置定位的类型为定位模式
        mAMap!!.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
    }

    @SuppressLint("Range")
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            //定位到当前位置
            R.id.loc -> {
                mapLoc()
            }

            //切换地图
            R.id.change -> {
                // Steps the map type upward by one until it reaches satellite, then returns to
                // normal.
                if (mAMap!!.mapType==AMap.MAP_TYPE_SATELLITE){
                    mAMap!!.mapType = AMap.MAP_TYPE_NORMAL
                }else{
                    mAMap!!.mapType = mAMap!!.mapType+1
                }
                // Re-centres on the last fix and also resets the coordinate fields to it.
                mapLoc()
            }

            //设置拍摄模式
            R.id.titlebar_mode_layout -> {
                // Shows the mode selector, with the current mode in the first colour and the other
                // two in the second.
                mode_layout.visibility = View.VISIBLE
                when(index_mode){
                    //大众模式
                    0 -> {
                        mode_dazhong.setTextColor(Color.parseColor("#3498DB"))
                        mode_zhuanye_jpeg.setTextColor(Color.parseColor("#373E50"))
                        mode_zhuanye_raw.setTextColor(Color.parseColor("#373E50"))
                    }
                    1 -> {
                        mode_dazhong.setTextColor(Color.parseColor("#373E50"))
                        mode_zhuanye_jpeg.setTextColor(Color.parseColor("#373E50"))
                        mode_zhuanye_raw.setTextColor(Color.parseColor("#3498DB"))
                    }
                    2 -> {
                        mode_dazhong.setTextColor(Color.parseColor("#373E50"))
                        mode_zhuanye_jpeg.setTextColor(Color.parseColor("#3498DB"))
                        mode_zhuanye_raw.setTextColor(Color.parseColor("#373E50"))
                    }
                }
            }

            //取消模式弹窗
            R.id.mode_layout -> {
                mode_layout.visibility = View.GONE
            }
            //大众模式
            R.id.mode_dazhong -> {
                // Picking a mode rebuilds the grid, which hides the selector and drops any photos
                // already taken.
                index_mode = 0
                initTypeImage()
            }
            //专业模式(RAW)
            R.id.mode_zhuanye_raw -> {
                index_mode = 1
                initTypeImage()
            }
            //专业模式(JPEG)
            R.id.mode_zhuanye_jpeg -> {
                index_mode = 2
                initTypeImage()
            }

            //发布
            R.id.mSubmit -> {
                publishImg()
            }

            R.id.mLatitudeLayout -> {
                // The flag tells the dialog which coordinate it edits. Empty input is ignored;
                // otherwise the field is updated and customLoc places a marker.
                replyDialog = InputTextMsgDialog(activity!!, R.style.dialog_center)
                replyDialog!!.setIsLatitude(true)
                replyDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener{
                    override fun onTextSend(msg: String?) {
                        if (!TextUtils.isEmpty(msg)){
                            mLatitudeTv.setText(msg)
                            customLoc()
                        }
                    }
                })
                replyDialog!!.show()
            }

            R.id.mLongitudeLayout -> {
                replyDialog = InputTextMsgDialog(activity!!, R.style.dialog_center)
                replyDialog!!.setIsLatitude(false)
                replyDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener{
                    override fun onTextSend(msg: String?) {
                        if (!TextUtils.isEmpty(msg)){
                            mLongitudeTv.setText(msg)
                            customLoc()
                        }
                    }
                })
                replyDialog!!.show()
            }
        }
    }

    /*
    * 定位到当前位置
    * */
    private fun mapLoc(){
        // Overwrites any typed coordinates with the last map fix. With no fix yet it does nothing,
        // so the fields stay for the first fix or the user's input.
        if (mLatitude == 0.0 && mLongitude == 0.0) return
        // The text fields are set first, then the camera moves to the fix.
        mLongitudeTv.setText(mLongitude.toString())
        mLatitudeTv.setText(mLatitude.toString())
        mAMap!!.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    mLatitude,
                    mLongitude
                )
            )
        )
    }

    /*
    * 根据输入的经纬度定位
    * */
    private fun customLoc(){
        // Until both fields hold a number (the dialog only checks for non-empty text) no marker
        // is added.
        var la = mLatitudeTv.text.toString().toDoubleOrNull() ?: return
        var lo = mLongitudeTv.text.toString().toDoubleOrNull() ?: return

        // Each valid input adds a new draggable marker, and earlier markers are left on the map.
        // The icon bitmap is decoded again each time.
        mAMap!!.addMarker(
            MarkerOptions()
                .position(
                    LatLng(
                        la,
                        lo
                    )
                )    // 设置Marker的位置坐标
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.gps_icon)
                    )
                )  // 设置Marker的显示图片
                .draggable(true)    // 设置Marker是否可以拖拽
        )
        // 移动地图到标记位置
        mAMap!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(la, lo)))
    }

    /**
     * MapView must receive each lifecycle call from its host.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
        // Stops positioning while paused; the client is destroyed and nulled, so the next
        // activation rebuilds it.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }


    /**
     * onPause runs first, and its deactivate normally has already nulled the client, so this check
     * usually skips.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null){
            mMapView.onDestroy()
        }
        if(null != mlocationClient){
            mlocationClient!!.onDestroy()
        }
    }

    /**
     * Performs the same release as onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(null != mlocationClient){
            mlocationClient!!.onDestroy()
        }
        if (mMapView != null){
            mMapView.onDestroy()
        }
    }

    /**
     * 定位回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // errorCode 0 means success; any other code is only logged, and the stored fix is left
        // unchanged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mListener!!.onLocationChanged(amapLocation)//显示系统小蓝点
                // The stored fix is always updated, but the text fields are filled only when
                // empty, so typed coordinates survive new fixes.
                mLatitude = amapLocation.latitude
                mLongitude = amapLocation.longitude
                mAddress = amapLocation.address
                if (TextUtils.isEmpty(mLongitudeTv.text)){
                    mLongitudeTv.setText(amapLocation.longitude.toString())
                }
                if (TextUtils.isEmpty(mLatitudeTv.text)){
                    mLatitudeTv.setText(amapLocation.latitude.toString())
                }
            } else {
                Log.e(
                    "AmapErr",
                    "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                )
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // A client is created only when none exists. isOnceLocation true overrides the false from
        // getDefaultOption, so each activation delivers a single fix.
        mListener = listener
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(activity!!.getApplicationContext())
            mLocationOption = getDefaultOption()
            mlocationClient!!.setLocationListener(this)//设置定位回调监听
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationOption!!.isOnceLocation = true//仅定位一次
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()//启动定位
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Clearing the listener first makes onLocationChanged ignore any late callbacks.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    /**
     * The request code is not examined; the target cell comes from each result's imageType.
     * Example: imageType "3" fills cell 1 and is stored under "3".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK){
            val  selectForGridList =  WaterPictureManager.obtainMultipleResult(data)
            if (selectForGridList != null) {
                for (i in selectForGridList.indices) {
                    var  bean = ImageInfosBean()
                    //图片属性
                    bean.copyImageAttr(selectForGridList[i].imageAttr)
                    bean.imageName =  File(selectForGridList[i].path).name
                    bean.path = selectForGridList[i].path
                    bean.rawPath = selectForGridList[i].rawPath
                    bean.imageA = selectForGridList[i].directionalAngle.toString()
                    bean.imageI = selectForGridList[i].rollingAngle.toString()
                    var imageType = selectForGridList[i].imageType
                    // Only types "1" and "3" update a grid cell, but every result is stored in
                    // selectImgList below under its own type.
                    if (imageType == "1" || imageType == "3") {
                        var index = 0
                        when(imageType){
                            "1" -> {
                                index = 0
                            }
                            "3" -> {
                                index = 1
                            }
                        }
                        //取出原始的bean
                        var  item =  mAdapter!!.getItemData(index)
                        item.path = selectForGridList[i].path
                        item.rawPath = selectForGridList[i].rawPath
                        item.imageType = imageType
                        mAdapter!!.replace(index, item)
                    }
                    //存进数据
                    bean.imageType = imageType
                    selectImgList.put(imageType, bean)
                }
            } else {
                ToastUtils.showDef(activity, "获取图像失败")
            }
        }
        // The superclass is called for every result code, after this handling.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
