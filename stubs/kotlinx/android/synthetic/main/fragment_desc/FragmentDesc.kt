// Stands in for the Kotlin Android Extensions generated code of fragment_desc.
package kotlinx.android.synthetic.main.fragment_desc

import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.bj.seewater.R

/**
 * Throws when the fragment has no view, where the generated code gives null.
 */
val Fragment.desc_tv: TextView get() = view!!.findViewById<TextView>(R.id.desc_tv)!!
