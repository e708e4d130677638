/*
 * Handles the choice made in the pay type dialog. The first argument is cast to Int: 0 asks the
 * presenter to fetch a pay bill for the course, 1 shows the rlSmsContain layout, and other values
 * do nothing. The second argument is unused, and the dialog is dismissed after any Int.
 */
package com.lormevio.accounting.course.activity

import android.widget.RelativeLayout
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.utils.cVisibility

class PayTypeSelectCallback(
    private val bean: CourseDetailBean?,
    private val activity: CourseAudioActivity
) : OnCallbackAny {
    override fun onCallback(ob: Any, obj: Any) {

        // A non-Int first argument throws ClassCastException, so the dialog is then not dismissed.
        when (ob as Int) {
            0 -> {
                bean?.let {
                    // This is skipped if bean or presenter is null; the type code 0 itself is
                    // passed as the third argument.
                    activity.presenter?.fetchPayBill(
                        it.id.toString(),
                        it.nowPrice.toString(),
                        ob.toString(),
                        "5",
                        "  "
                    )
                }
            }
            1 -> {
                activity.findViewById<RelativeLayout>(R.id.rlSmsContain).cVisibility(true)
            }
            else -> {}
        }

        activity.payTypeDialog?.dismiss()
    }
}
