/*
 * Base holder that keeps the item view's context for subclasses and can inflate a plain holder
 * from a layout id.
 */
package com.lormevio.accounting.course.adapter.base

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

@Suppress("MemberVisibilityCanBePrivate")
open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected var context: Context = itemView.context

    /**
     * The cast runs on each read, so it throws if the view's context is not an Activity.
     */
    protected val activity: Activity
        get() {
            return context as Activity
        }

    companion object {

        fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        }
    }
}
