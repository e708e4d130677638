/*
 * Serializable pair of a course's url and originLink strings, both empty by default.
 */
package com.lormevio.accounting.course.model

import java.io.Serializable

class CourseUrlBeam : Serializable {
    var url: String = ""
    var originLink: String = ""
}
