package com.garsario.prankcall.fakecallerid.fakecall

/**
 * Ids of views in the layouts, under the names the screens look them up by.
 */
object ViewIds {
    const val START = R.id.start
    const val PROGRESS_BAR = R.id.progress_bar
    const val LOADING_TEXTVIEW = R.id.loading_textview
    const val TIME_COUNTER = R.id.time_counter
    const val END_CALL = R.id.end_call
    const val SPEAKER_LAYOUT = R.id.speaker_layout
    const val SPEAKER_BTN = R.id.speaker_btn
    const val ANOTHER_CALLER_IMG = R.id.another_caller_img
    const val CALLER_NAME = R.id.caller_name
    const val back = R.id.back
    const val callIn5Seconds = R.id.callIn5Seconds
    const val callIn10Seconds = R.id.callIn10Seconds
    const val callIn20Seconds = R.id.callIn20Seconds
    const val callIn30Seconds = R.id.callIn30Seconds
    const val callIn45Seconds = R.id.callIn45Seconds
    const val callIn1Minute = R.id.callIn1Minute
    const val callIn2Minutes = R.id.callIn2Minutes
    const val callIn5Minutes = R.id.callIn5Minutes
    const val callAtCustomTime = R.id.callAtCustomTime
    const val customRingtoneOption = R.id.customRingtoneOption
    const val ringtoneOption = R.id.ringtoneOption
    const val vibratee = R.id.vibratee
    const val vibrationSwitch = R.id.vibrationSwitch
    const val iv_plays = R.id.iv_plays
    const val ll_characters = R.id.ll_characters
    const val ll_contacts = R.id.ll_contacts
    const val rl_native_panel = R.id.rl_native_panel
    const val tv_caller_name = R.id.tv_caller_name
    const val tv_save = R.id.tv_save
    const val noFilesText = R.id.noFilesText
    const val recordButton = R.id.recordButton
    const val recordingAnimation = R.id.recordingAnimation
    const val recordingSwitch = R.id.recordingSwitch
    const val recordingsList = R.id.recordingsList
    const val rl_next = R.id.rl_next
    const val rl_previous = R.id.rl_previous
    const val tv_select = R.id.tv_select
    const val view_pager_screens = R.id.view_pager_screens

    object Id {
        const val backToMainButton = R.id.backToMainButton
        const val exitButton = R.id.exitButton
        const val rateButton = R.id.rateButton
        const val shareButton = R.id.shareButton
        const val backgroundImage = R.id.backgroundImage
        const val socialOptions = R.id.socialOptions
        const val clearHistoryButton = R.id.clearHistoryButton
    }
}
