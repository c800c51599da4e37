// Stands in for the Kotlin Android Extensions generated code of fragment_map.
package kotlinx.android.synthetic.main.fragment_map

import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.bj.seewater.R
import com.amap.api.maps.MapView

// null once the fragment's view is gone, as the generated code gives (MapFragment.onDestroy checks it)
@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.orNull(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.mMapView: MapView get() = orNull(R.id.mMapView)
/**
 * From here on, the properties throw NullPointerException when the fragment has no view or the id
 * is missing. The generated Kotlin Android Extensions code gives null, which only mMapView above
 * copies.
 */
val Fragment.titlebar_mode_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.titlebar_mode_layout)!!
val Fragment.titlebar_mode: TextView get() = view!!.findViewById<TextView>(R.id.titlebar_mode)!!
val Fragment.titlebar_mode_sj: ImageView get() = view!!.findViewById<ImageView>(R.id.titlebar_mode_sj)!!
val Fragment.change: ImageView get() = view!!.findViewById<ImageView>(R.id.change)!!
val Fragment.loc: ImageView get() = view!!.findViewById<ImageView>(R.id.loc)!!
val Fragment.mLatitudeLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mLatitudeLayout)!!
val Fragment.mLongitudeLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mLongitudeLayout)!!
val Fragment.mLatitudeTv: TextView get() = view!!.findViewById<TextView>(R.id.mLatitudeTv)!!
val Fragment.mLongitudeTv: TextView get() = view!!.findViewById<TextView>(R.id.mLongitudeTv)!!
val Fragment.rg_di: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg_di)!!
val Fragment.rg_wei: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg_wei)!!
val Fragment.mImgsGv: GridView get() = view!!.findViewById<GridView>(R.id.mImgsGv)!!
val Fragment.mSubmit: Button get() = view!!.findViewById<Button>(R.id.mSubmit)!!
val Fragment.mode_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mode_layout)!!
val Fragment.mode_dazhong: TextView get() = view!!.findViewById<TextView>(R.id.mode_dazhong)!!
val Fragment.mode_zhuanye_raw: TextView get() = view!!.findViewById<TextView>(R.id.mode_zhuanye_raw)!!
val Fragment.mode_zhuanye_jpeg: TextView get() = view!!.findViewById<TextView>(R.id.mode_zhuanye_jpeg)!!
