/*
 * Process-wide mutable fields, empty until a pick; each write replaces the previous caller's value
 * for every reader.
 */
package com.garsario.prankcall.fakecallerid.fakecall.slider

/**
 * The fake caller picked in choose_theme, read by the six call screens.
 */
object AppConstants {
    var callerName: String = ""
    // An image URI.
    var callerImage: String = ""
    // An asset path, or an http(s) address.
    var callerVoice: String = ""
    // A raw resource name, or an http(s) address.
    var video: String = ""
}
