/*
 * Relaxes TLS checks through properties in one JAX-WS request context map, so only the port that
 * owns that map is affected and JVM defaults stay as they are. The two methods are independent:
 * one accepts every hostname, the other installs a socket factory whose trust manager accepts any
 * certificate chain. Disabling both checks takes both calls.
 */
package com.dortanex.util.security.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Switches off SSL validation for the one JAX-WS endpoint whose request context is given.
 */
public final class SSLUtilities {
    private SSLUtilities() {
    }

    public static void trustAllHostnames(Map<String, Object> requestContext) {
        // This is the hostname-verifier property key of the JAX-WS reference implementation's
        // HTTPS transport. The lambda returns true for every host.
        requestContext.put("com.sun.xml.ws.transport.https.client.hostname.verifier",
            (HostnameVerifier) (hostname, session) -> true);
    }

    public static void trustAllHttpsCertificates(Map<String, Object> requestContext) {
        // The check methods return without throwing, which accepts any chain. The empty issuer
        // array names no trusted authorities.
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // leaves the choice of source to the platform default.
            context.init(null, new TrustManager[]{trustAll}, null);
            requestContext.put("com.sun.xml.ws.transport.https.client.SSLSocketFactory", context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // Checked failures from getInstance or init become unchecked so callers need no throws
            // clause.
            throw new IllegalStateException("Unable to trust all certificates", e);
        }
    }
}
