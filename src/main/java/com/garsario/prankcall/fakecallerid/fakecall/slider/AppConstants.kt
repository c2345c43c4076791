package com.garsario.prankcall.fakecallerid.fakecall.slider

/**
 * The fake caller picked in choose_theme, read by the six call screens. Each value is kept once;
 * the other names read it.
 */
object AppConstants {
    var callerName: String = ""
    // An image URI.
    var callerImage: String = ""
    val callerPhoto: String get() = callerImage
    // An asset path, or an http(s) address.
    var callerVoice: String = ""
    val voicePath: String get() = callerVoice
    val audio: String get() = callerVoice
    // A raw resource name, or an http(s) address.
    var video: String = ""
}
