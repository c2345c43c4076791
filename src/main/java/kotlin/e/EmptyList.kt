/*
 * A singleton List with no elements that answers every query as an empty list does, throws for any
 * element access and hands out one shared iterator that never yields.
 */
package kotlin.e

/**
 * The one shared empty read-only list, returned by [CollectionsKt__CollectionsKt.emptyList] as a
 * List of any element type.
 */
public object EmptyList : List<Nothing>, java.io.Serializable, RandomAccess {
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    /**
     * No Nothing value can exist, so this can never be true.
     */
    override fun contains(element: Nothing): Boolean = false
    /**
     * Only an empty argument is contained in an empty list; any element makes it false.
     */
    override fun containsAll(elements: Collection<Nothing>): Boolean = elements.isEmpty()

    override fun get(index: Int): Nothing =
        throw IndexOutOfBoundsException("Empty list doesn't contain element at index $index.")
    override fun indexOf(element: Nothing): Int = -1
    override fun lastIndexOf(element: Nothing): Int = -1

    override fun iterator(): Iterator<Nothing> = EmptyIterator
    override fun listIterator(): ListIterator<Nothing> = EmptyIterator
    override fun listIterator(index: Int): ListIterator<Nothing> {
        // Only index 0, the end of an empty list, is a valid start.
        if (index != 0) throw IndexOutOfBoundsException("Index: $index")
        return EmptyIterator
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<Nothing> {
        if (fromIndex == 0 && toIndex == 0) return this
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex")
    }

    /**
     * Equal to any empty List of any class.
     */
    override fun equals(other: Any?): Boolean = other is List<*> && other.isEmpty()
    /**
     * 1 is the hash the List contract gives an empty list, so this matches every list it is equal
     * to.
     */
    override fun hashCode(): Int = 1
    override fun toString(): String = "[]"

    // Deserialization hands back this same instance.
    private fun readResolve(): Any = EmptyList

    private object EmptyIterator : ListIterator<Nothing> {
        override fun hasNext(): Boolean = false
        override fun hasPrevious(): Boolean = false
        override fun nextIndex(): Int = 0
        override fun previousIndex(): Int = -1
        override fun next(): Nothing = throw NoSuchElementException()
        override fun previous(): Nothing = throw NoSuchElementException()
    }
}
