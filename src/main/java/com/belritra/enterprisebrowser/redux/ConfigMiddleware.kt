/*
 * Intercepts configuration actions and turns them into asynchronous Retrofit requests for a
 * project configuration. Scanned and switch codes are first cut down to the UUID after
 * projectsUrl. Typed codes are sent as they are, and refreshes reuse the UUID of the persisted
 * config. A successful response is persisted before its success action is dispatched. A failure
 * dispatches a failed action with a string resource for the error. Every action, handled or not,
 * is still passed on to the next middleware.
 */
package com.belritra.enterprisebrowser.redux

import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.Config
import com.belritra.enterprisebrowser.data.ConfigurationPersistence
import com.belritra.enterprisebrowser.data.ConfigurationService
import com.belritra.enterprisebrowser.data.projectsUrl
import org.rekotlin.Action
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

class ConfigMiddleware(
    private val service: ConfigurationService,
    private val localDataSource: ConfigurationPersistence
) {
    /**
     * ReKotlin middleware shape: given dispatch and getState, it wraps next and returns the action
     * handler. State is ignored here.
     */
    val middleware:
            ((Action) -> Unit, () -> AppState?) -> ((Action) -> Unit) -> (Action) -> Unit =
        { dispatch, _ ->
            { next ->
                { action ->
                    when (action) {
                        is CodeScanned -> {
                            // A scan without projectsUrl is dropped: no request and no failure
                            // action are sent, but the action still reaches next.
                            verifyCode(action.data)?.let {
                                callConfigAPI(dispatch, it, refresh = false, backgroundSync = false)
                            }
                        }
                        is SwitchCodeScanned -> {
                            verifyCode(action.data)?.let {
                                callSwitchConfigAPI(dispatch, it)
                            }
                        }
                        is CodeProvided -> {
                            callConfigAPI(dispatch, action.data, false, backgroundSync = false)
                        }
                        is RefreshConfig -> {
                            // With no persisted config the UUID falls back to an empty string, and
                            // the request is still sent.
                            callConfigAPI(
                                dispatch,
                                localDataSource.getPersistedConfig()?.uuid ?: "",
                                refresh = true,
                                backgroundSync = action.backgroundSync
                            )
                        }
                    }
                    // This runs after any request is enqueued, so the original action always
                    // reaches next, whichever branch matched.
                    next(action)
                }
            }
        }

    private fun verifyCode(data: String): String? {
        return if (data.contains(projectsUrl)) {
            // Example: for text "xyz" + projectsUrl + "abc" the result is "abc". substringAfter
            // splits at the first match, so anything before it is dropped as well.
            data.substringAfter(projectsUrl)
        } else {
            null
        }
    }

    /**
     * Each response leads to exactly one DownloadConfigSuccess or DownloadConfigFailed, and
     * backgroundSync is passed through unchanged.
     */
    private fun callConfigAPI(
        dispatch: (Action) -> Unit,
        uuid: String,
        refresh: Boolean,
        backgroundSync: Boolean
    ) {
        service.getConfiguration(uuid, refresh).enqueue(object : Callback<Config> {
            override fun onFailure(call: Call<Config>?, throwable: Throwable?) {
                // Failed actions carry the last persisted config, which may be null, along with
                // the error resource.
                throwable?.let {
                    dispatch(
                        DownloadConfigFailed(
                            localDataSource.getPersistedConfig(),
                            getDownloadErrorMessage(throwable),
                            backgroundSync
                        )
                    )
                } ?: run {
                    // A null throwable has no type to inspect, so it falls back to the
                    // wrong-response message.
                    dispatch(
                        DownloadConfigFailed(
                            localDataSource.getPersistedConfig(),
                            R.string.config_download_error_wrong_response,
                            backgroundSync
                        )
                    )
                }
            }

            override fun onResponse(call: Call<Config>, response: Response<Config>) {
                // A successful response with an empty body counts as a failure.
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let {
                        localDataSource.persistConfig(it)
                        dispatch(DownloadConfigSuccess(it, backgroundSync))
                    }
                } else {
                    dispatch(
                        DownloadConfigFailed(
                            localDataSource.getPersistedConfig(),
                            R.string.config_download_error_wrong_response,
                            backgroundSync
                        )
                    )
                }
            }

        })
        // This is dispatched from the enqueuing code, not from a callback, so it is sent once for
        // each request, whatever the outcome.
        dispatch(DownloadConfig(backgroundSync))
    }

    /**
     * Same flow as the download path, but it never refreshes, sends no start action, and its
     * failures carry no fallback config.
     */
    private fun callSwitchConfigAPI(
        dispatch: (Action) -> Unit,
        uuid: String
    ) {
        service.getConfiguration(uuid, false).enqueue(object : Callback<Config> {
            override fun onFailure(call: Call<Config>?, throwable: Throwable?) {
                throwable?.let {
                    dispatch(SwitchProjectFailed(getSwitchErrorMessage(throwable)))
                } ?: run {
                    dispatch(SwitchProjectFailed(R.string.switch_error_wrong_response))
                }
            }

            override fun onResponse(call: Call<Config>, response: Response<Config>) {
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let {
                        localDataSource.persistConfig(it)
                        dispatch(SwitchProjectSuccess(it))
                    }
                } else {
                    dispatch(SwitchProjectFailed(R.string.switch_error_wrong_response))
                }
            }

        })
    }

    /**
     * Only UnknownHostException maps to the no-internet message. Timeouts and every other error
     * get the wrong-response message.
     */
    private fun getDownloadErrorMessage(throwable: Throwable): Int = when (throwable) {
        is UnknownHostException -> R.string.config_download_error_no_internet
        else -> R.string.config_download_error_wrong_response
    }

    private fun getSwitchErrorMessage(throwable: Throwable): Int = when (throwable) {
        is UnknownHostException -> R.string.switch_error_no_internet
        else -> R.string.switch_error_wrong_response
    }
}
