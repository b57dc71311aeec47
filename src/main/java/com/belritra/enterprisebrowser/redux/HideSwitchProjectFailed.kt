package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * Action called when we have to hide the switch project failed message.
 */
class HideSwitchProjectFailed : Action
