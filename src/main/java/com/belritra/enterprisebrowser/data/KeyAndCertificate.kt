/*
 * Pairs a private key with its X.509 certificate chain, and either may be null. The overrides
 * compare chains element by element rather than by array reference, and two null chains count as
 * equal.
 */
package com.belritra.enterprisebrowser.data

import java.security.PrivateKey
import java.security.cert.X509Certificate

data class KeyAndCertificate(val key: PrivateKey?, val certificateChain: Array<X509Certificate>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyAndCertificate

        if (key != other.key) return false
        if (certificateChain != null) {
            if (other.certificateChain == null) return false
            if (!certificateChain.contentEquals(other.certificateChain)) return false
        } else if (other.certificateChain != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        // Uses contentHashCode so that objects equal under equals hash alike.
        result = 31 * result + (certificateChain?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KeyAndCertificate(key=$key, certificateChain=${certificateChain?.contentToString()})"
    }
}
