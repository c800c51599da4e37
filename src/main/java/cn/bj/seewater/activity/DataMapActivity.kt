/*
 * Shows fetched data records as markers on an AMap map alongside the user's own position, and
 * opens a record's details or images from its info window. onCreate configures the map and, once
 * permission is granted, setUpMap makes the activity the location source, so the map calls
 * activate, whose client reports fixes to onLocationChanged. loadData fetches the record list into
 * mDataList, and setMarkerDatas titles each marker with its list index, which onInfoWindowClick
 * and render parse back to find the record. Lifecycle callbacks are forwarded to the map view, and
 * onPause stops location through deactivate.
 */
package cn.bj.seewater.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.bj.seewater.R
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.DataListDto
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.entity.DataListResult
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
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obtavio.bklib.BKApplication
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.GlideUtils
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.waterpicture.PermissionCallBack
import com.obtavio.waterpicture.PermissionsDialogUtils

import kotlinx.android.synthetic.main.activity_data_map.*

import java.text.SimpleDateFormat
import java.util.Date

@StatusBar(color = R.color.bklib_statusbar, blackFont = false)
@BindTitle(title = "数据地图", rightRes = 0)
@BindLayout(layout = R.layout.activity_data_map)
class DataMapActivity : BKActivity(),
    LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
    AMap.InfoWindowAdapter, AMap.OnMapClickListener {
    /**
     * Set in onCreate from the map view; every later map call dereferences it with !!, so nothing
     * that touches it may run before onCreate.
     */
    private var mAMap: AMap? = null
    /**
     * Held only between activate and deactivate; onLocationChanged drops fixes while it is null.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Created lazily by activate, then destroyed and nulled by deactivate, so each activation
     * after a pause builds a fresh client.
     */
    private var mlocationClient: AMapLocationClient? = null
    /**
     * Holds the option read from defaultOption in activate, including activate's own changes to
     * it.
     */
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * These stay 0.0 until onLocationChanged gets a fix with error code 0; mapLoc reads them as
     * they are, and setMarkerDatas only once a fix has come.
     */
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    /**
     * Reverse-geocoded address of the last successful fix.
     */
    private var mAddress: String? = null
    /**
     * Records in server order; a marker's title is its index here, so replacing this list while
     * markers exist makes titles point at other records.
     */
    private var mDataList: List<DataItemBean>? = null

    //初始化AMapLocationClientOption对象
    private val defaultOption: AMapLocationClientOption
        get() {
            // The getter builds a new option object on every read, so changes made to one read
            // never carry over to another.
            val mOption = AMapLocationClientOption()
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            mOption.isGpsFirst = false//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
            mOption.httpTimeOut = 30000//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
            mOption.interval = 2000//可选，设置定位间隔。默认为2秒
            mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息。默认是true
            // Continuous here, but activate switches its own copy to once-location.
            mOption.isOnceLocation = false//可选，设置是否单次定位。默认是false
            mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
            // Static call, so the protocol is set on the option class as a whole rather than on
            // this object.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
            mOption.isSensorEnable = false//可选，设置是否使用传感器。默认是false
            mOption.isWifiScan = true//可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
            mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位，默认为true
            mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
            return mOption
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view must receive onCreate before its map is read on the next line.
        mMapView!!.onCreate(savedInstanceState)
        mAMap = mMapView!!.map
        mAMap!!.isTrafficEnabled = true
        // The same absolute zoom of 17 that mapLoc uses.
        mAMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))
        mAMap!!.setMapType(AMap.MAP_TYPE_NORMAL) // MAP_TYPE_NORMAL：普通地图 MAP_TYPE_NAVI：导航地图 MAP_TYPE_BUS公交地图 MAP_TYPE_NIGHT夜景地图 MAP_TYPE_SATELLITE卫星地图
        // Places the map's centre point at half the screen width horizontally and at the converted
        // 1200 vertically.
        mAMap!!.setPointToCenter(BKApplication.mScreenWidth / 2, PxTransUtils.auto2px(1200f).toInt())
        mAMap!!.setOnMapLoadedListener(this)

        mAMap!!.setOnMarkerClickListener(this)
        mAMap!!.setOnInfoWindowClickListener(this)
        mAMap!!.setInfoWindowAdapter(this)
        mAMap!!.setOnMapClickListener(this)
        // Location starts only from the permission success path; fail is empty, so no location
        // source is set and no fix ever arrives.
        getPermission()
    }

    private fun getPermission() {
        PermissionsDialogUtils.showLoading(this, true, object : PermissionCallBack {
            override fun success() {
                setUpMap()
            }

            override fun fail() {

            }
        })
    }

    private fun setUpMap() {
        // Registering the activity as location source, then enabling my-location at the end, makes
        // the map call activate with its listener.
        mAMap!!.setLocationSource(this)// 设置定位监听
        mAMap!!.uiSettings.isMyLocationButtonEnabled = false// 隐藏高德地图中自带的定位按钮
        mAMap!!.uiSettings.isRotateGesturesEnabled = false// 禁止旋转手势
        mAMap!!.uiSettings.setLogoBottomMargin(-100)// 将Logo移出可视区域
        mAMap!!.uiSettings.isMyLocationButtonEnabled = false
        mAMap!!.uiSettings.isZoomControlsEnabled = false// 隐藏缩放按钮
        val myLocationStyle = MyLocationStyle()
        // 定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_icon))
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f)// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        mAMap!!.setMyLocationStyle(myLocationStyle)// 设置定位蓝点的Style
        mAMap!!.isMyLocationEnabled = true// 显示定位蓝点并开始定位
        mAMap!!.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)// 设置定位的类型为定位模式
    }

    override fun loadView() {
        change.setOnClickListener(this)
        loc.setOnClickListener(this)
        // Both buttons get the same gray tint.
        change.setColorFilter(ContextCompat.getColor(this, R.color.bklib_gray_99))
        loc.setColorFilter(ContextCompat.getColor(this, R.color.bklib_gray_99))
    }

    override fun loadData() {
        getDataList()
    }

    private fun getDataList() {
        val dataListDto = DataListDto()
        // One page of a very large size asks for the whole list in a single request.
        dataListDto.size = "1000000"
        dataListDto.index = "1"
        showDialogLoading()
        MineApiClient.getDataList(this, dataListDto, object : CallBack<DataListResult>() {
            override fun onSuccess(result: DataListResult) {
                hideDialogLoading()
                // With no data nothing is drawn and mDataList keeps its previous value.
                if (result.data != null) {
                    mDataList = result.data.list
                    setMarkerDatas()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // v is dereferenced with !!, so a null view throws here.
        when (v!!.id) {
            R.id.change -> {
                // Cycles the map type by adding one to its constant; only the satellite type wraps
                // back to normal, so which types are visited depends on the SDK's numbering. The
                // camera is then re-centred on the last fix.
                when (mAMap!!.mapType) {
                    AMap.MAP_TYPE_SATELLITE -> mAMap!!.mapType = AMap.MAP_TYPE_NORMAL
                    else -> mAMap!!.mapType = mAMap!!.mapType + 1
                }
                mapLoc()
            }
            R.id.loc -> mapLoc()
            R.id.map_mood_img1_iv -> {
                //查看多图
                val datas = v.getTag(R.id.images_id) as List<DataItemBean.ImageListBean>
                val list = ArrayList<String>()

                for (i in datas.indices) {
                    val url = datas[i].imageUrl
                    // Relative paths get the configured host prefixed; URLs already starting with
                    // http are kept as they are.
                    if (!url.startsWith("http")) {
                        list.add(BKConfig.GetHost() + url)
                    } else {
                        list.add(url)
                    }
                }
                // Opens the viewer at the first image.
                UiGoto.gotoImageShow(v.context, list, 0)
            }
            R.id.map_mood_img2_iv -> {
                //查看多图
                val datas = v.getTag(R.id.images_id) as List<DataItemBean.ImageListBean>
                val list = ArrayList<String>()

                for (i in datas.indices) {
                    val url = datas[i].imageUrl
                    if (!url.startsWith("http")) {
                        list.add(BKConfig.GetHost() + url)
                    } else {
                        list.add(url)
                    }
                }
                // Same list as the first image, but the viewer starts at index 1, the second
                // image.
                UiGoto.gotoImageShow(v.context, list, 1)
            }
        }
    }

    //定位
    private fun mapLoc() {
        // Moves without animation to the last stored position at the fixed zoom 17.
        mAMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    mLatitude,
                    mLongitude
                ), 17f
            )
        )
    }

    //添加标注点
    private fun setMarkerDatas() {
        if (mDataList != null) {
            // Collects every record position so the camera can fit them all.
            val latLngs = LatLngBounds.Builder()
            //遍历一个对象集合获取经纬度集合
            val markerOptionsList = ArrayList<MarkerOptions>()
            for (i in mDataList!!.indices) {
                val markerOptions = MarkerOptions()
                markerOptions.position(
                    LatLng(
                        mDataList!![i].recordMapDimension,
                        mDataList!![i].recordMapLongitude
                    )
                )
                latLngs.include(
                    LatLng(
                        mDataList!![i].recordMapDimension,
                        mDataList!![i].recordMapLongitude
                    )
                )
                // The index as text is the only link from marker back to record; onInfoWindowClick
                // and render parse it with Integer.valueOf.
                markerOptions.title(i.toString())
                markerOptions.draggable(true)
                // Each marker gets its own bitmap made from a freshly inflated icon layout.
                markerOptions.icon(
                    BitmapDescriptorFactory.fromView(
                        LayoutInflater.from(this).inflate(
                            R.layout.view_data_map_icon,
                            mMapView, false
                        )
                    )
                )
                markerOptions.isFlat = true //设置marker平贴地图效果
                markerOptionsList.add(markerOptions)
            }
            // All markers are added in one call.
            mAMap!!.addMarkers(markerOptionsList, true)
            // Once a fix has come, the user's own position is part of the bounds, so the camera
            // fits both the markers and the user.
            if (mLatitude != 0.0 || mLongitude != 0.0) latLngs.include(LatLng(mLatitude, mLongitude))
            // 150 px of padding keeps edge markers away from the screen border. With no record and
            // no fix there are no bounds (build gives null), and the camera stays.
            latLngs.build()?.let { mAMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(it, 150)) }
        }
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        // The map view needs each lifecycle call forwarded to it.
        mMapView!!.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
        // Ends location updates while the activity is not visible and leaves mlocationClient null.
        deactivate()
    }

    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView!!.onSaveInstanceState(outState)
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
        // After a pause deactivate has already nulled the client, so this acts only if a client
        // still exists.
        mlocationClient?.onDestroy()
    }

    /**
     * 定位成功后回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null mListener means deactivate already ran, so late fixes are ignored; the inner null
        // check repeats the outer one.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                && amapLocation.errorCode == 0
            ) {
                mListener!!.onLocationChanged(amapLocation) // 显示系统小蓝点
                mLatitude = amapLocation.latitude
                mLongitude = amapLocation.longitude
                mAddress = amapLocation.address
            } else {
                // Failures keep the previous position and only log the code and message.
                val errText =
                    "定位失败," + amapLocation!!.errorCode.toString() + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        // An existing client is kept, so a second activate only swaps the listener.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = AMapLocationClient(applicationContext)
            //初始化定位参数
            mLocationOption = defaultOption
            //设置定位回调监听
            mlocationClient!!.setLocationListener(this)
            mLocationOption!!.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // Set before the option is handed to the client below, so each activation asks for a
            // single fix.
            mLocationOption!!.isOnceLocation = true
            //设置定位参数
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            // Stopped and destroyed, then nulled below so the next activate builds a new client.
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    override fun onMapLoaded() {

    }

    /**
     * 记录当前点击的marker，由默认行为弹出信息窗口
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Remembered for onMapClick; the flag resets so each newly tapped marker starts the
        // two-tap cycle again.
        currentMarker = marker
        infoWindowShown = false
        // Returning false leaves the map's default marker handling in place.
        return false
    }

    /**
     * True once a map tap has seen the current marker's window open.
     */
    private var infoWindowShown = false
    private var currentMarker: Marker? = null

    /**
     * Hides the window on the second map tap after a marker tap: tap a marker and its window opens
     * with the flag false; the first map tap only sets the flag; on the second map tap the window
     * is still shown and the flag is true, so it is hidden.
     */
    override fun onMapClick(latLng: LatLng) {
        if (currentMarker == null) {
            return
        }
        if (currentMarker!!.isInfoWindowShown && !infoWindowShown) {
            //信息窗口能够显示，但是还没显示
            infoWindowShown = true
        } else if (currentMarker!!.isInfoWindowShown && infoWindowShown) {
            //信息窗口能够显示，但是也显示了
            currentMarker!!.hideInfoWindow()
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        val str_title = marker.title
        // A non-numeric title would throw here; titles come from setMarkerDatas as list indices.
        val index = Integer.valueOf(str_title)
        val dataItemBean = mDataList!![index]
        UiGoto.activity(this, DataDetailActivity::class.java, dataItemBean)
    }

    override fun getInfoWindow(marker: Marker): View? {
        // Returning null keeps the map's default window frame, which then asks getInfoContents for
        // the inner view.
        return null
    }

    override fun getInfoContents(marker: Marker): View {
        // Inflated fresh on each call, with no parent.
        val infoContent = layoutInflater.inflate(R.layout.custom_info_contents, null)
        render(marker, infoContent)
        return infoContent
    }

    fun render(marker: Marker, view: View) {
        val str_title = marker.title
        val index = Integer.valueOf(str_title)
        val dataItemBean = mDataList!![index]
        val address_tv = view.findViewById<TextView>(R.id.map_address_tv)
        val date_tv = view.findViewById<TextView>(R.id.map_data_date_tv)
        val img1 = view.findViewById<ImageView>(R.id.map_mood_img1_iv)
        val img2 = view.findViewById<ImageView>(R.id.map_mood_img2_iv)
        val imgs_layout = view.findViewById<LinearLayout>(R.id.map_mood_img_layout)
        address_tv.text = dataItemBean.recordMapLocation
        // createTime is read as epoch milliseconds and formatted in the device's local time zone.
        date_tv.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(dataItemBean.createTime))
        // The image row is hidden when the list is null or empty.
        if (dataItemBean.imageList != null && dataItemBean.imageList.size != 0) {
            imgs_layout.visibility = View.VISIBLE
        } else {
            imgs_layout.visibility = View.GONE
        }
        // Image taps go to onClick, which reads the list from the tag set below.
        img1.setOnClickListener(this)
        img2.setOnClickListener(this)
        //动态图绑定数据
        img1.setTag(R.id.images_id, dataItemBean.imageList)
        img2.setTag(R.id.images_id, dataItemBean.imageList)
        val videoIv = ArrayList<ImageView>()
        videoIv.add(img1)
        videoIv.add(img2)
        // Only the first two images get a view: with three images both views show, with one image
        // the second view is hidden.
        for (i in videoIv.indices) {
            if (dataItemBean.imageList != null && dataItemBean.imageList.size > i) {
                videoIv[i].visibility = View.VISIBLE
                // The stored imageUrl is loaded as is, without the host prefix onClick adds to
                // relative paths.
                GlideUtils.loadImage(this, dataItemBean.imageList[i].imageUrl, videoIv[i])
            } else {
                videoIv[i].visibility = View.GONE
            }
        }
    }
}
