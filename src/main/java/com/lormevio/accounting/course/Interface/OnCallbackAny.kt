/*
 * A callback contract that passes two untyped values to one listener method.
 */
package com.lormevio.accounting.course.Interface

interface OnCallbackAny {
    fun onCallback(ob:Any, obj:Any)
}
