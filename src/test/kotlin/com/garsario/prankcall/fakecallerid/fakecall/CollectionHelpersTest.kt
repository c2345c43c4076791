package com.garsario.prankcall.fakecallerid.fakecall

import kotlin.e.d_2
import kotlin.e.e_2
import kotlin.e.i
import kotlin.h.a.a_2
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
        override val size get() = claimed
        override fun iterator() = items.iterator()
    }

    @Test
    fun toArrayFollowsTheIteratorNotTheReportedSize() {
        assertSame(a_2.a(emptyList<Any>()), a_2.a(Lying(0, listOf(1))))
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4), a_2.a(Lying(2, listOf(1, 2, 3, 4))))
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4, 5), a_2.a(Lying(2, listOf(1, 2, 3, 4, 5))))
        assertArrayEquals(arrayOf<Any?>(1, 2), a_2.a(Lying(5, listOf(1, 2))))
    }

    @Test
    fun toGivenArrayFillsItMarkingTheEndOrMakesOneOfItsType() {
        val marked = arrayOf<Any?>("x", "y")
        assertSame(marked, a_2.b(emptyList<Any>(), marked))
        assertArrayEquals(arrayOf<Any?>(null, "y"), marked)

        val roomy = arrayOf<Any?>("x", "y", "z", "w")
        assertSame(roomy, a_2.b(listOf("a", "b"), roomy))
        assertArrayEquals(arrayOf<Any?>("a", "b", null, "w"), roomy)

        @Suppress("UNCHECKED_CAST")
        val small = arrayOfNulls<String>(1) as Array<Any?>
        val made = a_2.b(listOf("a", "b", "c"), small)
        assertNotSame(small, made)
        assertEquals(String::class.java, made.javaClass.componentType)
        assertArrayEquals(arrayOf<Any?>("a", "b", "c"), made)
    }

    @Test
    fun reverseSwapsAroundTheMiddleForEverySize() {
        for (size in 0..5) {
            val array = Array(size) { it }
            e_2.reverse(array)
            assertArrayEquals(Array(size) { size - 1 - it }, array)
            assertEquals(size - 1, e_2.lastIndex(array))
        }
    }

    @Test
    fun sortWithOrdersInPlaceAndAsListWrapsTheArray() {
        val array = arrayOf(3, 1, 2)
        d_2.sortWith(array, reverseOrder())
        assertArrayEquals(arrayOf(3, 2, 1), array)
        val list = d_2.asList(array)
        array[0] = 9
        assertEquals(listOf(9, 2, 1), list)
    }

    @Test
    fun listOfElementsOrTheSharedEmptyList() {
        assertTrue(i.a<Int>().isEmpty())
        assertSame(i.a<Int>(), i.b<Int>())
        assertEquals(listOf(1, 2), i.b(1, 2))
    }
}
