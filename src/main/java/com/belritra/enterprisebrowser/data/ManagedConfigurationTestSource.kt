/*
 * Builds a new fixed configuration on each read: code eb_test with two bookmarks that don't open
 * downloads.
 */
package com.belritra.enterprisebrowser.data

class ManagedConfigurationTestSource : ManagedConfigurationSource {
    override val managedConfiguration: ManagedConfiguration?
        get() {
            val bookmarks = ArrayList<Bookmark>()
            bookmarks.add(Bookmark(2, url = "https://google.com", openDownloadedFiles = false))
            bookmarks.add(Bookmark(10, url = "https://worldtimebuddy.com", openDownloadedFiles = false))
            return ManagedConfiguration("eb_test", bookmarks);
        }
}
