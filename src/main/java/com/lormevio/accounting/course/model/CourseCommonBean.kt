/*
 * Serializable data class of common course fields; generated equals, hashCode and copy use all six
 * properties, and only id lacks a default.
 */
package com.lormevio.accounting.course.model

import java.io.Serializable

data class CourseCommonBean(var courseName: String = "",
                            var headImageUrl: String = "",
                            var qrCodeImageUrl: String = "",
                            var nowPrice: Double = 0.0,
                            var id: String,
                            var type: Int = 1) : Serializable
