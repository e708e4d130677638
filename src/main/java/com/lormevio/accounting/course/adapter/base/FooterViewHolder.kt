/*
 * Sets up a list footer row for one of two states. Type 1 shows the spinner with a loading-more
 * message, type 2 hides it with a no-more-data message, and any other type leaves the views as
 * they were. Both states hide the two divider lines.
 */
package com.lormevio.accounting.course.adapter.base

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView

import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.utils.getStringFromId

class FooterViewHolder(itemView: View) : ViewHolder(itemView) {

    fun fillData(type: Int, text: String? = null) {
        when (type) {
            1 -> {
                itemView.findViewById<ProgressBar>(R.id.pbView).cVisibility(true)
                itemView.findViewById<View>(R.id.lineOne).cVisibility(false)
                itemView.findViewById<View>(R.id.lineTwo).cVisibility(false)
                itemView.findViewById<AppCompatTextView>(R.id.tvText).text = context.getStringFromId(R.string.footer_loading_more)
            }
            2 -> {
                itemView.findViewById<ProgressBar>(R.id.pbView).cVisibility(false)
                itemView.findViewById<View>(R.id.lineOne).cVisibility(false)
                itemView.findViewById<View>(R.id.lineTwo).cVisibility(false)
                itemView.findViewById<AppCompatTextView>(R.id.tvText).text = context.getStringFromId(R.string.footer_no_more)
            }
            else -> {

            }
        }
        // A non-blank text overrides the state message for any type; for example, fillData(2,
        // "Done") hides the spinner but shows Done.
        if (!text.isNullOrBlank()) {
            itemView.findViewById<AppCompatTextView>(R.id.tvText).text = text
        }
    }
}
