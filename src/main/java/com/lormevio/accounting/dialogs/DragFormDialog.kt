package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.DragRecyclerListAdapter
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.drag.ItemTouchHelperViewHolder
import com.lormevio.accounting.jz.BaseActivity

/**
 * 报表分区排序：长按一行拖动换位，"完成"回调 (OK, 新顺序的列表)。
 */
class DragFormDialog(
    private val mContext: BaseActivity,
    private val mlist: List<String>,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    var adapter: DragRecyclerListAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recycler_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_drag_form)
        val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                adapter!!.onItemMove(source.adapterPosition, target.adapterPosition)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isLongPressDragEnabled(): Boolean = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
            }
        })
        adapter = DragRecyclerListAdapter(mContext) { touchHelper.startDrag(it) }
        adapter!!.setmLists(mlist)
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@DragFormDialog.adapter
            touchHelper.attachToRecyclerView(this)
        }
        findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(OK, ArrayList(adapter!!.getmLists()))
            dismiss()
        }
    }

    companion object {
        const val OK = "ok"
    }
}
