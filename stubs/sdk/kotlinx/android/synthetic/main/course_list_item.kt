/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout course_list_item:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.course_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lormevio.accounting.R

val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_subTitle: TextView get() = findViewById(R.id.tv_subTitle)
val View.tv_dramaNum: TextView get() = findViewById(R.id.tv_dramaNum)
val View.tv_nowPrice: TextView get() = findViewById(R.id.tv_nowPrice)
val View.tv_Price: TextView get() = findViewById(R.id.tv_Price)
val View.tv_num: TextView get() = findViewById(R.id.tv_num)
val View.iv_coverImageUrl: ImageView get() = findViewById(R.id.iv_coverImageUrl)
val View.ll_tag: LinearLayout get() = findViewById(R.id.ll_tag)
