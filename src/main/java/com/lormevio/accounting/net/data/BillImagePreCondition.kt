/*
 * Holds a single boolean preprocessing result, which stays false until it is set.
 */
package com.lormevio.accounting.net.data

class BillImagePreCondition {
    //预处理结果
    var preConditionResult = false
}
