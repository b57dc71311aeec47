/*
 * Lists each navigable view with flags for the about, switch-project and learn-more buttons,
 * whether back defers to the superclass, and whether config refreshes on start.
 */
package com.belritra.enterprisebrowser.redux

enum class NavigationValue(
        val aboutButtonVisible: Boolean,
        val switchProjectsButtonVisible: Boolean,
        val learnMoreButtonVisible: Boolean,
        val onBackCallSuper: Boolean,
        val refreshConfigOnStart: Boolean
) {
    LOGIN(true, false, true, true, true),
    BOOKMARKS(true, true, false, true, true),
    NONE(false, false, false, true, true),
    ABOUT(false, false, false, false, false),
    SWITCH_PROJECT(false, false, false, false, false),
    WEB_VIEW(false, false, false, true, false),
    ACKNOWLEDGEMENTS(false, false, false, false, false)
}
