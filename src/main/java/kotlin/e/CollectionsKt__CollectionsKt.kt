/*
 * List factories that avoid copying: listOf wraps its argument array directly, and an empty call
 * gets the one shared EmptyList.
 */
package kotlin.e

public open class CollectionsKt__CollectionsKt : CollectionsKt__CollectionsJVMKt() {

    companion object {
        /**
         * Returns an empty list.
         */
        @JvmStatic
        public fun <T> emptyList(): List<T> = EmptyList

        /**
         * Returns a list with the specified elements, or the empty list when there are none.
         *
         * @param elements the elements to be included in the list.
         */
        @JvmStatic
        public fun <T> listOf(vararg elements: T): List<T> = if (elements.size > 0) ArraysKt___ArraysJvmKt.asList(elements) else emptyList()
    }

}
