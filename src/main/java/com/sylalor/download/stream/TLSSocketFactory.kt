package com.sylalor.download.stream

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/** TLS sockets checked by the system's trusted certificates. */
class TLSSocketFactory : NoSSLv3SocketFactory(SSLContext.getInstance("TLS").apply { init(null, getTrustManagers(), null) }.socketFactory) {
    companion object {
        fun getTrustManagers(): Array<TrustManager> =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }.trustManagers
    }
}
