/*
 * Plain stand-in for the app store's update check (Google Play's in-app updates, which the global
 * build asks; not served here): the newest release the store holds of a package. It holds none,
 * so the installed app is the newest.
 */
package stub.store

object AppStore {
    /** The newest release of [packageName] in the store, or null when it holds none. */
    fun newestRelease(packageName: String): String? = null
}
