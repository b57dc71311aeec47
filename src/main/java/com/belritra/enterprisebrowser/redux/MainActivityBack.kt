package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * Action called when we receive the `onBackPressed` event in the MainActivity.
 */
class MainActivityBack : Action
