package kotlin.e

/** Open base of [CollectionsKt__CollectionsKt]; it has no members of its own. */
public open class CollectionsKt__CollectionsJVMKt
