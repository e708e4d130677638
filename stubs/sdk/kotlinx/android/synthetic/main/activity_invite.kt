/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout activity_invite:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.activity_invite

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_num: TextView get() = findViewById(R.id.tv_num)
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
val Activity.ll_invite_list: LinearLayout get() = findViewById(R.id.ll_invite_list)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
