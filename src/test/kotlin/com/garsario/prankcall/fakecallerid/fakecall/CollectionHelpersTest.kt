/*
 * Plain JUnit tests pin down collection helpers: the two toArray forms of CollectionToArray,
 * reverse and lastIndex on arrays, sortWith and asList, and emptyList and listOf. The Lying
 * collection reports one size while its iterator yields another. The toArray tests therefore show
 * which of the two decides the length of the result.
 */
package com.garsario.prankcall.fakecallerid.fakecall

import kotlin.e.ArraysKt___ArraysJvmKt
import kotlin.e.ArraysKt___ArraysKt
import kotlin.e.CollectionsKt__CollectionsKt
import kotlin.h.a.CollectionToArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

// Plain JUnit: classes named kotlin.* are not loaded in Robolectric's sandbox.
class CollectionHelpersTest {
    // A collection whose size() differs from what its iterator yields.
    private class Lying(private val claimed: Int, private val items: List<Any?>) : AbstractCollection<Any?>() {
        /**
         * The size is only a claim; the tests pass values both below and above the real item
         * count.
         */
        override val size get() = claimed
        override fun iterator() = items.iterator()
    }

    @Test
    fun toArrayFollowsTheIteratorNotTheReportedSize() {
        // A claimed size of 0 returns the same shared empty array even though the iterator holds
        // an element, so a zero size short-circuits before any iteration.
        assertSame(CollectionToArray.toArray(emptyList<Any>()), CollectionToArray.toArray(Lying(0, listOf(1))))
        // Claimed 2 with 4 or 5 items still keeps every element, so the array grows past the
        // claim; claimed 5 with 2 items is trimmed to length 2.
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4), CollectionToArray.toArray(Lying(2, listOf(1, 2, 3, 4))))
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4, 5), CollectionToArray.toArray(Lying(2, listOf(1, 2, 3, 4, 5))))
        assertArrayEquals(arrayOf<Any?>(1, 2), CollectionToArray.toArray(Lying(5, listOf(1, 2))))
    }

    @Test
    fun toGivenArrayFillsItMarkingTheEndOrMakesOneOfItsType() {
        val marked = arrayOf<Any?>("x", "y")
        // An empty source writes null into slot 0 of the given array and returns that same array,
        // leaving "y" untouched.
        assertSame(marked, CollectionToArray.toArray(emptyList<Any>(), marked))
        assertArrayEquals(arrayOf<Any?>(null, "y"), marked)

        val roomy = arrayOf<Any?>("x", "y", "z", "w")
        // With room to spare, the elements fill the front, the slot just after them gets null as
        // an end marker, and later slots stay as they were, so "w" survives.
        assertSame(roomy, CollectionToArray.toArray(listOf("a", "b"), roomy))
        assertArrayEquals(arrayOf<Any?>("a", "b", null, "w"), roomy)

        @Suppress("UNCHECKED_CAST")
        val small = arrayOfNulls<String>(1) as Array<Any?>
        val made = CollectionToArray.toArray(listOf("a", "b", "c"), small)
        assertNotSame(small, made)
        assertEquals(String::class.java, made.javaClass.componentType)
        assertArrayEquals(arrayOf<Any?>("a", "b", "c"), made)
    }

    @Test
    fun reverseSwapsAroundTheMiddleForEverySize() {
        // Sizes 0 through 5 cover empty, single, odd and even lengths for the swap around the
        // middle; lastIndex is size minus one, so -1 when empty.
        for (size in 0..5) {
            val array = Array(size) { it }
            ArraysKt___ArraysKt.reverse(array)
            assertArrayEquals(Array(size) { size - 1 - it }, array)
            assertEquals(size - 1, ArraysKt___ArraysKt.lastIndex(array))
        }
    }

    @Test
    fun sortWithOrdersInPlaceAndAsListWrapsTheArray() {
        val array = arrayOf(3, 1, 2)
        ArraysKt___ArraysJvmKt.sortWith(array, reverseOrder())
        assertArrayEquals(arrayOf(3, 2, 1), array)
        // asList is a view over the array, so a later write to array[0] shows up in the list.
        val list = ArraysKt___ArraysJvmKt.asList(array)
        array[0] = 9
        assertEquals(listOf(9, 2, 1), list)
    }

    @Test
    fun listOfElementsOrTheSharedEmptyList() {
        assertTrue(CollectionsKt__CollectionsKt.emptyList<Int>().isEmpty())
        // listOf with no arguments returns the very same instance as emptyList.
        assertSame(CollectionsKt__CollectionsKt.emptyList<Int>(), CollectionsKt__CollectionsKt.listOf<Int>())
        assertEquals(listOf(1, 2), CollectionsKt__CollectionsKt.listOf(1, 2))
    }
}
