/*
 * Stand-in for the output of the retired kotlin-android-extensions plugin for layout view_vip_license_remind_dailog:
 * the view properties the app reads, each a findViewById on its id.
 */
package kotlinx.android.synthetic.main.view_vip_license_remind_dailog

import android.app.Dialog
import android.widget.TextView
import com.lormevio.accounting.R

val Dialog.tv_next: TextView get() = findViewById(R.id.tv_next)
val Dialog.tv_service_license: TextView get() = findViewById(R.id.tv_service_license)
val Dialog.tv_fee_license: TextView get() = findViewById(R.id.tv_fee_license)
