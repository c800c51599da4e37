// Stands in for the Kotlin Android Extensions generated code of activity_data_map.
package kotlinx.android.synthetic.main.activity_data_map

import android.app.Activity
import android.widget.ImageView
import cn.bj.seewater.R
import com.amap.api.maps.MapView

/**
 * Throws NullPointerException when the view is missing, whereas the generated Kotlin Android
 * Extensions code gives null.
 */
val Activity.mMapView: MapView get() = findViewById<MapView>(R.id.mMapView)!!
val Activity.change: ImageView get() = findViewById<ImageView>(R.id.change)!!
val Activity.loc: ImageView get() = findViewById<ImageView>(R.id.loc)!!
