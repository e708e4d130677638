package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.CrownTreeListDialogAdapter
import com.lormevio.accounting.data.BackGarden

/** 皇冠树记录列表；关闭时回调 Flag_ivClose */
class CrownTreeListDialog(private val mDlgActivity: Activity, private val crownTrees: ArrayList<BackGarden.CrownTrees>) :
    Dialog(mDlgActivity) {

    private var clickBack: ((String) -> Unit)? = null

    fun setClickBack(clickBack: ((String) -> Unit)? = null): CrownTreeListDialog {
        this.clickBack = clickBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recycler_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_crown_tree_list)
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(mDlgActivity)
            adapter = CrownTreeListDialogAdapter(mDlgActivity, crownTrees) { _, _ -> }
        }
        findViewById<View>(R.id.tv_ok).visibility = View.GONE
        findViewById<View>(R.id.ivClose).setOnClickListener { clickBack?.invoke(Flag_ivClose); dismiss() }
    }

    companion object {
        const val Flag_ivClose = "ivClose"
    }
}
