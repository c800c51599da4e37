/*
 * Mutable holder pairing a nullable title with a nullable color string.
 */
package cn.bj.test.bean

class HomeMenuBean {
    var title: String? = null
    var color: String? = null
}
