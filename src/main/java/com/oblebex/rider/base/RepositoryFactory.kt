package com.oblebex.rider.base

/**
 * Hands out one instance of each repository class, created on first use with its no-argument
 * constructor.
 */
object RepositoryFactory {
    private val repositories = HashMap<Class<*>, BaseMarker>()

    fun <T : BaseMarker> getRepository(cls: Class<T>): T = synchronized(repositories) {
        cls.cast(repositories.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() })!!
    }
}
