/*
 * Pairs a title with an icon resource Int, exposed as a nullable value.
 */
package com.garsario.prankcall.fakecallerid.fakecall.model

class CharacterItem (val title: String, private val iconValue: Int) {

    val icon: Int?
        get() = iconValue
}
