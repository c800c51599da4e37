// Stands in for the Kotlin Android Extensions generated code of fragment_data.
package kotlinx.android.synthetic.main.fragment_data

import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.bj.seewater.R
import com.obtavio.bkui.view.BKRecyclerView

/**
 * Throws when the fragment has no view; the generated code gives null instead.
 */
val Fragment.data_map: TextView get() = view!!.findViewById<TextView>(R.id.data_map)!!
val Fragment.home_list: BKRecyclerView get() = view!!.findViewById<BKRecyclerView>(R.id.home_list)!!
