package kotlin.e

public open class i : h() {

    companion object {
        /**
         * Returns an empty list.
         */
        @JvmStatic
        public fun <T> a(): List<T> = s

        /**
         * Returns a list with the specified elements, or the empty list when there are none.
         *
         * @param elements the elements to be included in the list.
         */
        @JvmStatic
        public fun <T> b(vararg elements: T): List<T> = if (elements.size > 0) d_2.asList(elements) else a()
    }

}
