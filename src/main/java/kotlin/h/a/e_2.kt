/*
 * Declares e_2, an empty singleton object with no members.
 */
package kotlin.h.a

object e_2
