/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout item_coupon_user_layout:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.item_coupon_user_layout.view

import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R

val View.tv_name: TextView get() = findViewById(R.id.tv_name)
val View.tv_Amount: TextView get() = findViewById(R.id.tv_Amount)
val View.tv_standardAmount: TextView get() = findViewById(R.id.tv_standardAmount)
val View.tv_useTime: TextView get() = findViewById(R.id.tv_useTime)
val View.tv_useRule: TextView get() = findViewById(R.id.tv_useRule)
