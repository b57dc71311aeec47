package com.belritra.enterprisebrowser.data

class ManagedConfigurationTestSource : ManagedConfigurationSource {
    override val managedConfiguration: ManagedConfiguration?
        get() {
            val bookmarks = ArrayList<Bookmark>()
            bookmarks.add(Bookmark(2, null, null, null, "https://google.com", null, null, null, false, false, false, null, null ))
            bookmarks.add(Bookmark(10, null, null, null, "https://worldtimebuddy.com", null, null, null ,false, false, false, null, null))
            return ManagedConfiguration("eb_test", bookmarks);
        }
}
