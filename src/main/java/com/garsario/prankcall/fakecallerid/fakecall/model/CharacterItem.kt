package com.garsario.prankcall.fakecallerid.fakecall.model

/**
 * Holds a character's title and icon resource id.
 */
class CharacterItem (private val title: String, private val icon: Int) {

    /**
     * Declared nullable though the stored value is never null, so callers must still handle null.
     */
    fun getIcon(): Int? {
        return icon
    }

    fun getTitle(): String {
        return title
    }
}
