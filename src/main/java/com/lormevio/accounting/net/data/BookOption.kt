/*
 * A serializable pair of an integer option type (default 0) and a list of book ID strings, which
 * starts empty.
 */
package com.lormevio.accounting.net.data

import java.io.Serializable
import java.util.ArrayList

class BookOption : Serializable {
    var optionType = 0
    var bookIds: List<String> = ArrayList<String>()
}
