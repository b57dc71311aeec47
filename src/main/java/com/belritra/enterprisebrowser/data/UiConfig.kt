/*
 * Groups the interface settings into one immutable data class where every field has a default, so
 * building it with no arguments hides both bars and uses AUTO orientation.
 */
package com.belritra.enterprisebrowser.data

data class UiConfig(
    val bottomBar: VisibleProperty = VisibleProperty(false),
    val topBar: VisibleProperty = VisibleProperty(false),
    val scanButton: ScanButtonProperty = ScanButtonProperty(),
    val homeButton: EnableProperty = EnableProperty(),
    val navigationButtons: EnableProperty = EnableProperty(),
    val webView: WebViewProperty = WebViewProperty(false),
    val screenOrientation: ScreenOrientation = ScreenOrientation.AUTO,
    val logoutButton: EnableProperty = EnableProperty()
)
