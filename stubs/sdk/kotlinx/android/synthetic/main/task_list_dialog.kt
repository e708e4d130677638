/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout task_list_dialog:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.task_list_dialog

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R

val Dialog.iv_question: View get() = findViewById(R.id.iv_question)
val Dialog.iv_close: View get() = findViewById(R.id.iv_close)
val Dialog.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
