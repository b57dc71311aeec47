package com.belritra.enterprisebrowser.data

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ConfigurationService {

    /**
     * The path is just the UUID, resolved against the base URL, and refresh is sent as a query
     * parameter.
     */
    @GET("{UUID}")
    @Headers("AppVersion: 1.3.6", "Platform: android")
    fun getConfiguration(@Path("UUID") uuid: String, @Query("refresh") refresh: Boolean): Call<Config>
}

/**
 * The config server's projects URL. The system property `configServerUrl` points the app at
 * another server, such as the stand-in on this machine.
 */
val projectsUrl: String
    get() = System.getProperty("configServerUrl")
        ?: "https://ssl.vendor.example/api/public/enterprise_browser_projects/"
