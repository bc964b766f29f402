/*
 * Builds TLS settings for HTTPS clients. createSslConfig combines optional client keys from a BKS
 * keystore (loadKeyManagers) with a trust manager taken from an explicit argument, from custom
 * X.509 certificates (loadTrustManagers) or from the platform default. It then initializes a TLS
 * SSLContext and returns the context's socket factory together with that trust manager. The
 * loaders log their failures and return null instead of throwing, which moves the choice on to the
 * next fallback. trustAllManager is a separate trust manager that hands each check to a platform
 * trust manager built at call time.
 */
package app.network.ssl;

import com.torrono.sdk.core.base.log.FLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {


    /**
     * Result of createSslConfig: the socket factory, plus the trust manager its context was
     * initialized with, so callers can hand both over together.
     */
    public static class SslConfig{
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
    // Checks certificates against the platform's trusted certificates
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        // Each check builds a fresh platform trust manager, so a missing one surfaces as a
        // CertificateException at check time.
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw checked exceptions, so a failure yields an empty
            // array.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Turns a missing manager or algorithm into a CertificateException, which the check methods
     * can throw within their signatures.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            X509TrustManager manager = systemDefaultTrustManager();
            if (manager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * Returns the first X509TrustManager in array order, or null if there is none; a null array
     * throws NullPointerException in the loop.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers){
        for (TrustManager trustManager : trustManagers) {
            if(trustManager instanceof X509TrustManager){
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * The three nulls fill the fixed parameters and certificates becomes an empty array, so
     * loadTrustManagers returns null and the platform default trust manager is chosen, with no
     * client keys.
     */
    public static SslConfig createDefaultSslConfig(){
        return createSslConfig(null,null,null);
    }

    /**
     * Precedence is the explicit trustManager, then the first X509 manager built from the
     * certificates, then the platform default. A keystore that fails to load leaves keyManagers
     * null, and null is passed on to init.
     */
    public static SslConfig createSslConfig(final X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SslConfig sslConfig = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            X509TrustManager saveTrustManager;
            if(trustManager != null){
                saveTrustManager = trustManager;
            }else{
                if (trustManagers != null) {
                    saveTrustManager = findX509TrustManager(trustManagers);
                }else {
                    saveTrustManager = systemDefaultTrustManager();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context trusts only the chosen manager, and the same instance is stored in the
            // result.
            sslContext.init(keyManagers,new TrustManager[]{saveTrustManager},null);


            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = saveTrustManager;

        } catch (NoSuchAlgorithmException e) {
            // Missing TLS support or a failed init is rethrown as AssertionError, an unchecked
            // error that callers need not declare.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    // Trust manager backed by the platform's trusted certificates
    private static X509TrustManager systemDefaultTrustManager() throws NoSuchAlgorithmException {
        try {
            // Initializing with a null KeyStore loads the platform's default trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }


    /**
     * Keys load only when both the stream and the password are given; the same password opens the
     * BKS store and its private keys. Any failure is logged and yields null.
     */
    public static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        KeyManager[] keyManagers = null;
        if (bksFile != null && password != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (Exception e) {
                FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
            }
        }
        return keyManagers;
    }

    public static TrustManager[] loadTrustManagers(InputStream... certificates) {
        TrustManager[] trustManagers = null;
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store, so the resulting managers trust only the
                // given certificates and not the platform set.
                keyStore.load(null);

                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are the positions 0, 1, 2 and so on, giving each certificate its own
                    // entry.
                    String certificateAlias = Integer.toString(index++);
                    // If any certificate fails to parse, the whole result is null; every stream is
                    // still closed below.
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
            } finally {
                // The streams are closed after success as well, so callers must not reuse them; a
                // failed close is logged and the loop moves on to the next stream.
                for (InputStream certificate : certificates) {
                    try {
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException e) {
                        FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
                    }
                }
            }
        }
        return trustManagers;
    }
}
