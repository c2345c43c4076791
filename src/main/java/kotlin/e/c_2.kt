package kotlin.e

/** Open base of [d_2]; it has no members of its own. */
public open class c_2
