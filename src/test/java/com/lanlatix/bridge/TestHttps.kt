/*
 * Starts a localhost HTTPS MockWebServer with a freshly generated certificate that the test JVM is
 * made to trust.
 */
package com.lanlatix.bridge

import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import javax.net.ssl.HttpsURLConnection

/** An HTTPS MockWebServer on localhost, trusted by every HttpsURLConnection. */
object TestHttps {
    private val localhost = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()

    fun server(): MockWebServer {
        val client = HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate).build()
        // This sets the process-wide default, so every later HttpsURLConnection in the test JVM
        // trusts the localhost certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory())
        val server = MockWebServer()
        // false means the server does not ask clients for a certificate.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false)
        server.start()
        return server
    }
}
