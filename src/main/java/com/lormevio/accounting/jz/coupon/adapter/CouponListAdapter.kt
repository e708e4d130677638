/*
 * Shows one kind of coupon row in a RecyclerView, and the constructor's type picks that kind once.
 * getItemViewType gives the same type back for every row. onCreateViewHolder turns it into a user,
 * used or lose holder, each with its own layout. onBindViewHolder then hands each row's coupon to
 * that holder's fillData, and the holders do all the drawing and post their own click events.
 */
package com.lormevio.accounting.jz.coupon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderLose
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderUsed
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderUser
import com.lormevio.accounting.jz.coupon.model.UserCoupon

/**
 * 项目: Accounting.
 * 包名: com.lormevio.accounting.jz.coupon.adapter
 * 说明:  优惠券列表适配器
 */

class CouponListAdapter(private var mContext: Context, private var type: Int = 0,
                        private var mList: List<UserCoupon.ConponBean>, private val onItemClick: (UserCoupon.ConponBean, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0, 1 or 2 skips this when and falls through to the user layout
        // below.
        when (viewType) {
            0 -> {
                val viewUser = inflater.inflate(R.layout.item_coupon_user_layout, parent, false)
                return ViewHolderUser(mContext, viewUser)
            }
            2 -> {
                val viewLose = inflater.inflate(R.layout.item_coupon_lose_layout, parent, false)
                return ViewHolderLose(mContext, viewLose)
            }
            1 -> {
                val viewUsed = inflater.inflate(R.layout.item_coupon_used_layout, parent, false)
                return ViewHolderUsed(mContext, viewUsed)
            }
        }

        val viewUser = inflater.inflate(R.layout.item_coupon_user_layout, parent, false)
        return ViewHolderUser(mContext, viewUser)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each safe cast yields null on a mismatch, so the elvis chain tries the next holder type.
        // fillData returns Unit, which is non-null, so the chain stops at the first holder that
        // matches.
        mList.also {
            (holder as? ViewHolderUser)?.fillData(position, it[position]) ?: (holder as? ViewHolderUsed)?.fillData(position, it[position]) ?: (holder as? ViewHolderLose)?.fillData(position, it[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same value, so the list never mixes layouts and a recycled
        // holder always fits the row it is bound to.
        return type
    }
}
