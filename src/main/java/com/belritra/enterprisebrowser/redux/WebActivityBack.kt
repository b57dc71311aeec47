/*
 * An action that returns to bookmarks with wentBack set, so no single bookmark is opened
 * automatically.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class WebActivityBack : Action
