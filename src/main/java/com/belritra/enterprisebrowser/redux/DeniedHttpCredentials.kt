package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

/**
 * This action is called when we ask for http auth credential but the user rejected it
 */
class DeniedHttpCredentials : Action
