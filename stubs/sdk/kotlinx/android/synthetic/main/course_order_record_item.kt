/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout course_order_record_item:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.course_order_record_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lormevio.accounting.R

val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_nowPrice: TextView get() = findViewById(R.id.tv_nowPrice)
val View.tv_purchaseTime: TextView get() = findViewById(R.id.tv_purchaseTime)
val View.iv_coverImageUrl: ImageView get() = findViewById(R.id.iv_coverImageUrl)
