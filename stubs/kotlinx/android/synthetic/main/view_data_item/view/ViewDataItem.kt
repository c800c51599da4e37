// Stands in for the Kotlin Android Extensions generated code of view_data_item (View receiver).
package kotlinx.android.synthetic.main.view_data_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bj.seewater.R

/**
 * Each lookup calls findViewById on the receiver and throws NullPointerException for a missing id,
 * where Kotlin's generated accessors give null.
 */
val View.dynamic_item_address_tv: TextView get() = findViewById<TextView>(R.id.dynamic_item_address_tv)!!
val View.dynamic_item_data_date_tv: TextView get() = findViewById<TextView>(R.id.dynamic_item_data_date_tv)!!
val View.dynamic_item_mood_remark_tv: TextView get() = findViewById<TextView>(R.id.dynamic_item_mood_remark_tv)!!
val View.dynamic_item_mood_open: TextView get() = findViewById<TextView>(R.id.dynamic_item_mood_open)!!
val View.dynamic_item_mood_img_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.dynamic_item_mood_img_layout)!!
val View.dynamic_item_mood_img1_iv: ImageView get() = findViewById<ImageView>(R.id.dynamic_item_mood_img1_iv)!!
val View.dynamic_item_mood_img2_iv: ImageView get() = findViewById<ImageView>(R.id.dynamic_item_mood_img2_iv)!!
val View.dynamic_item_mood_img3_iv: ImageView get() = findViewById<ImageView>(R.id.dynamic_item_mood_img3_iv)!!
