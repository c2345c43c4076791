/*
 * Java bridge giving Kotlin code here the standard list view of an array.
 */
package kotlin.e;

import java.util.List;

/** Wraps an array in a fixed-size List backed by it, for Kotlin code in this package. */
class ArraysUtilJVM {
    static <T> List<T> asList(T[] array) {
        return java.util.Arrays.asList(array);
    }
}
