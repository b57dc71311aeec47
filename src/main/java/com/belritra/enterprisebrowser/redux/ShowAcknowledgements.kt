/*
 * An action that moves navigation to acknowledgements, from where back returns to about.
 */
package com.belritra.enterprisebrowser.redux

import org.rekotlin.Action

class ShowAcknowledgements: Action
