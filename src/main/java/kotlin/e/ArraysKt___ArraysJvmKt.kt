/*
 * Static array helpers for this package, reachable from Java through the companion's JvmStatic
 * functions.
 */
package kotlin.e

import java.util.Comparator

/**
 * Open so ArraysKt___ArraysKt can extend it; its members live in the companion.
 */
public open class ArraysKt___ArraysJvmKt : ArraysKt__ArraysKt() {

    companion object {

        /**
         * Sorts the array in place according to the order given by [comparator].
         */
        @JvmStatic
        public fun <T> sortWith(array: Array<T>, comparator: Comparator<in T>) {
            // Arrays of size 0 or 1 are already in order, so the sort is skipped.
            if (array.size > 1) java.util.Arrays.sort(array, comparator)
        }

        /** Returns a [List] that wraps the original array. */
        @JvmStatic
        public fun <T> asList(array: Array<out T>): List<T> = ArraysUtilJVM.asList(array)

    }
}
