package kotlin.e

/** Open base of [i]; it has no members of its own. */
public open class h
