package com.belritra.enterprisebrowser

import android.content.RestrictionsManager
import android.os.Bundle
import configserver.ConfigServer
import java.nio.file.Paths
import org.robolectric.Shadows.shadowOf

/**
 * The app as Robolectric hosts it, pointed at the config server stand-in with the sample projects.
 * A device's RestrictionsManager answers an empty set when no restrictions are given; Robolectric's
 * answers null until told, so the host gives them first.
 */
class HostApplication : EnterpriseBrowserApplication() {
    override fun onCreate() {
        System.setProperty("configServerUrl", sampleServer.projectsUrl())
        shadowOf(getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(restrictions)
        super.onCreate()
    }

    companion object {
        val sampleServer by lazy { ConfigServer(Paths.get("stubs/configserver/projects.json"), 0) }


        /** The managed configuration the next started app sees. */
        var restrictions = Bundle()
    }
}
