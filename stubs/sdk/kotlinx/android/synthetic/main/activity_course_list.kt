/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout activity_course_list:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.activity_course_list

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lormevio.accounting.R
import com.lormevio.accounting.course.view.tablayout.CommonTabLayout

val Activity.toolbar: LinearLayout get() = findViewById(R.id.toolbar)
val Activity.tv_toolbarTitle: TextView get() = findViewById(R.id.tv_toolbarTitle)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.iv_right_title: TextView get() = findViewById(R.id.iv_right_title)
val Activity.mViewPager: ViewPager get() = findViewById(R.id.mViewPager)
val Activity.bottomCommon: CommonTabLayout get() = findViewById(R.id.bottomCommon)
