/*
 * Stand-in for Anko commons (org.jetbrains.anko, served only outside the registries reached here):
 * the one helper the app calls, starting an Activity of the given class.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
