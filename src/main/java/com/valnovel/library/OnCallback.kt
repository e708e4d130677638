/*
 * Defines a callback contract with one method that passes a single String to its implementers.
 */
package com.valnovel.library

interface OnCallback {

    fun onCallback(value: String)

}
