package kotlin.e

/** Open base of [ArraysKt___ArraysJvmKt]; it has no members of its own. */
public open class ArraysKt__ArraysKt
