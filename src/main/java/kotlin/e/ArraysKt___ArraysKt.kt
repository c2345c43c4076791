/*
 * Array helpers built on the JVM ones: the last index, and an in-place reversal that walks the
 * front half while swapping each slot with its mirror in the back half.
 */
package kotlin.e

public open class ArraysKt___ArraysKt : ArraysKt___ArraysJvmKt() {

    companion object {
        /** Returns the last valid index in the array or `-1` if the array is empty. */
        @JvmStatic
        public fun <T> lastIndex(array: Array<T>): Int {
            return array.size - 1
        }

        /** Reverses the order of the elements in the array in place. */
        @JvmStatic
        public fun <T> reverse(array: Array<T>) {
            // midPoint is the last index of the front half. For size 5 it is 1, so 0 swaps with 4
            // and 1 with 3, leaving the middle alone. Sizes 0 and 1 return unchanged.
            var midPoint = (array.size / 2) - 1
            if (midPoint < 0) return
            // reverseIndex starts at the end and steps down as index steps up, so each swapped
            // pair of indexes sums to size minus 1.
            var reverseIndex = lastIndex(array)
            for (index in 0..midPoint) {
                val tmp = array[index]
                array[index] = array[reverseIndex]
                array[reverseIndex] = tmp
                reverseIndex--
            }
        }
    }

}
