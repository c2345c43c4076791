/*
 * Turns a collection into an Object array by walking its iterator, using the reported size only as
 * a first guess, so a collection whose size changes while being read still yields exactly the
 * elements seen. Both versions grow or trim the array to fit what the iterator gives; the second
 * writes into the caller's array when it is large enough and marks the end with null.
 */
package kotlin.h.a

object CollectionToArray {
    /**
     * This one zero-length array is returned for every empty collection, so callers never get a
     * fresh empty array.
     */
    private val EMPTY = arrayOfNulls<Any>(0)


    /**
     * Copies the elements of [collection] into a new array, growing it if the
     * collection yields more elements than its reported size.
     */
    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        // The reported size is only the starting capacity; the iterator decides the final length.
        val size = collection.size
        if (size == 0) return EMPTY

        val it = collection.iterator()
        // A non-zero size with an empty iterator still returns the shared empty array.
        if (!it.hasNext()) return EMPTY

        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            // For example, a full array of 10 grows to (10 * 3 + 1) >>> 1 = 15 when more elements
            // remain.
            if (i >= result.size) {
                // A full array is returned as is once nothing remains. Otherwise it grows; if i *
                // 3 + 1 overflows, as for i of 1,500,000,000, where it wraps to 205,032,705 and
                // halves to 102,516,352, the new size is not above i, so Int.MAX_VALUE - 2 is
                // tried, and past that an OutOfMemoryError is thrown.
                if (!it.hasNext()) return result

                // grow array by 50% + 1
                val newSize = ((i * 3) + 1).ushr(1)
                // check for integer overflow on the newly calculated size
                result = result.copyOf(if (newSize > i) newSize else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
            } else {
                // Fewer elements than the reported size gives a copy trimmed to the count actually
                // read.
                if (!it.hasNext()) return result.copyOf(i)
            }
        }
    }


    /**
     * Copies the elements of [collection] into [array] when it is large enough,
     * otherwise into a new array of the same component type.
     */
    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // An empty collection writes null into slot 0 to mark the end, and the given array is
            // returned.
            if (array.size > 0) array[0] = null
            return array
        }

        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.size > 0) array[0] = null
            return array
        }

        // A new array keeps the given array's runtime component type, so the caller's cast to its
        // own array type still holds.
        var result = if (array.size >= size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            // Writes go into the caller's array while it has room; if it fills and more elements
            // remain, copyOf grows it and keeps its component type.
            result[i++] = it.next()
            if (i >= result.size) {
                // A caller's array that is filled exactly is returned without a null marker, as no
                // slot is left for one.
                if (!it.hasNext()) return result

                // grow array by 50% + 1
                val newSize = ((i * 3) + 1).ushr(1)
                // check for integer overflow on the newly calculated size
                result = result.copyOf(if (newSize > i) newSize else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
            } else {
                if (!it.hasNext()) {
                    // With an array of 5 and 3 elements, slots 0 to 2 are filled, slot 3 is set to
                    // null and slot 4 keeps what it held.
                    if (result === array) {
                        // the given array was large enough: mark the end with null and return it
                        array[i] = null
                        return array
                    } else {
                        // trim and return
                        return result.copyOf(i)
                    }
                }
            }
        }
    }

}
