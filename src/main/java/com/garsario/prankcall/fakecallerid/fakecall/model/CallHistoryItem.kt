package com.garsario.prankcall.fakecallerid.fakecall.model

/**
 * One row of the call history list.
 */
class CallHistoryItem(val name: String?, val number: String?, val date: String?)
