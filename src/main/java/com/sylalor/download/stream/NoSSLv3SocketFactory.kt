package com.sylalor.download.stream

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/** Wraps a socket factory so that its sockets never speak SSLv3. */
open class NoSSLv3SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    private fun noSslv3(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols = socket.supportedProtocols.filter { it != "SSLv3" && it != "SSLv2Hello" }.toTypedArray()
        }
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = noSslv3(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int) = noSslv3(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) = noSslv3(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int) = noSslv3(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) = noSslv3(delegate.createSocket(address, port, localAddress, localPort))
}
