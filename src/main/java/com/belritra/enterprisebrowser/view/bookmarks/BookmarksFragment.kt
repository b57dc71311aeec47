/*
 * Lists the configuration's bookmarks and turns a tap into a BookmarkActivated action. While
 * started, the fragment listens to the configuration slice of the store and skips states equal to
 * the previous one. Each update sets the project name, loads the filtered bookmarks into the
 * adapter and drives the refresh spinner. When no config file is present, a swipe-to-refresh
 * layout is used, and its gesture dispatches RefreshConfig. Otherwise a plain list without refresh
 * is shown.
 */
package com.belritra.enterprisebrowser.view.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication.Companion.mainStore
import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.databinding.BookmarksFragmentBinding
import com.belritra.enterprisebrowser.databinding.BookmarksNoRefreshFragmentBinding
import com.belritra.enterprisebrowser.redux.BookmarkActivated
import com.belritra.enterprisebrowser.redux.ConfigurationState
import com.belritra.enterprisebrowser.redux.RefreshConfig
import com.belritra.enterprisebrowser.util.configFilePresent
import com.belritra.enterprisebrowser.view.BaseFragment
import java.net.URL
import org.rekotlin.StoreSubscriber

class BookmarksFragment :
    BaseFragment(),
    StoreSubscriber<ConfigurationState>,
    BookmarkItemClickListener {
    /**
     * This stays null with the no-refresh layout, so newState then leaves the spinner alone.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    private val adapter = BookmarksAdapter(emptyList(), this)

    /**
     * Both layouts bind to this field, and newState fills it from the configuration's name.
     */
    val projectName = ObservableField<String>()

    companion object {
        const val TAG = "BOOKMARKS"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return if (configFilePresent) {
            createWithoutRefreshView(inflater)
        } else {
            createWithRefreshView(inflater)
        }
    }

    private fun createWithoutRefreshView(inflater: LayoutInflater): View {
        val binding = BookmarksNoRefreshFragmentBinding.inflate(inflater)
        binding.viewModel = this
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    private fun createWithRefreshView(inflater: LayoutInflater): View {
        val binding = BookmarksFragmentBinding.inflate(inflater)
        swipeRefresh = binding.swipeRefresh
        binding.viewModel = this
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener {
            EnterpriseBrowserApplication.dispatch(
                RefreshConfig(false)
            )
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart and unsubscribing in onStop limits updates to the time the
        // fragment is started.
        mainStore.subscribe(
            this
        ) { subscription ->
            subscription
                .select { appstate -> appstate.configurationState }
                .skipRepeats { old, new -> old == new }
        }
    }

    override fun onStop() {
        super.onStop()
        mainStore.unsubscribe(this)
    }

    override fun newState(state: ConfigurationState) {
        // The spinner shows only for a foreground download. For example, isDownloading true with
        // backgroundSync true yields false, so background syncs stay silent.
        swipeRefresh?.isRefreshing = state.downloadState.isDownloading &&
            !state.downloadState.backgroundSync
        // While there is no configuration, the name and the list keep their previous values.
        state.configuration?.let {
            projectName.set(it.name)
            // Only bookmarks whose URL can be parsed are listed
            adapter.setData(
                it.configs.filter { config ->
                    runCatching { URL(config.url).host }.isSuccess
                }
            )
        }
    }

    override fun bookmarkClicked(bookmark: Bookmark) {
        EnterpriseBrowserApplication.dispatch(BookmarkActivated(bookmark))
    }
}
