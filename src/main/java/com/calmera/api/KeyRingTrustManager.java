/*
 * Joins the platform's default certificate trust with a CA certificate bundled in the app's assets
 * into one X509TrustManager. The constructor builds one TrustManagerFactory for each source,
 * default first and then the asset keystore, and collects their X509 managers into a list in that
 * order. A server chain passes if any manager in the list accepts it. getAcceptedIssuers merges
 * the issuers of all managers, and isTrusted feeds a WebView-style SslCertificate into the same
 * server check.
 */
package com.calmera.api;

import android.content.res.AssetManager;
import android.net.http.SslCertificate;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KeyRingTrustManager implements X509TrustManager {

    /**
     * Order matters: index 0 is the default system manager, and checkClientTrusted relies on that.
     */
    protected List<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

    public KeyRingTrustManager(AssetManager assetManager) {
        List<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

        try {
            // add the default AndroidCAStore
            final TrustManagerFactory originalTrustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs.
            originalTrustManagerFactory.init((KeyStore) null);

            factories.add(originalTrustManagerFactory);

            // add our specific CA cert
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading with a null stream and a null password creates an empty keystore that will
            // hold the one bundled certificate.
            ks.load(null, null);

            String filename = "DigiCertSHA2HighAssuranceServerCA.crt";

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // The asset must exist under exactly this name; otherwise the IOException from open is
            // caught below and rethrown unchecked.
            InputStream cert = new BufferedInputStream(assetManager.open(filename));
            Certificate ca;
            try {
                ca = cf.generateCertificate(cert);
            } finally {
                cert.close();
            }

            ks.setCertificateEntry("ca", ca);

            final TrustManagerFactory assetTrustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            assetTrustManagerFactory.init(ks);

            factories.add(assetTrustManagerFactory);

        } catch(Exception e) {
            // A failure in either factory stops construction, so an instance never ends up holding
            // only the default managers.
            throw new RuntimeException(e);
        }

        for (TrustManagerFactory tmf : factories) {
            for(TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    this.x509TrustManagers.add((X509TrustManager) trustManager);
                }
            }
        }
    }

    /**
     * Consults only the first manager in the list, the platform default.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws
            CertificateException {
        // should be no client certificates here
        this.x509TrustManagers.get(0).checkClientTrusted(chain, authType);
    }


    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        // try each contained trust manager; stop on first success
        boolean trusted = false;
        // For example, a chain from a public CA passes the default manager and the loop stops
        // there; a chain known only to the bundled CA fails the first manager and passes the
        // second.
        for (X509TrustManager x509TrustManager : this.x509TrustManagers) {
            try {
                x509TrustManager.checkServerTrusted(chain, authType);
                trusted = true;
                break;
            } catch (CertificateException cae) {
                // not trusted, so continue
            }
        }

        if (!trusted) {
            // not trusted by any trust manager
            throw new CertificateException();
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();
        for (X509TrustManager x509TrustManager : this.x509TrustManagers) {
            certificates.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
        }
        return certificates.toArray(new X509Certificate[certificates.size()]);
    }

    /**
     * Reads the X509Certificate from the SslCertificate's private mX509Certificate field by
     * reflection and checks it as a one-certificate chain with auth type "generic". Any exception,
     * such as a missing field, a null value or a rejected chain, returns false instead of
     * propagating.
     */
    public boolean isTrusted(SslCertificate sslcert) {
        // extract the X509 certificate
        Certificate cert = null;
        try {
            Field field = sslcert.getClass().getDeclaredField("mX509Certificate");

            field.setAccessible(true);
            cert = (Certificate) field.get(sslcert);
            checkServerTrusted(new X509Certificate[] {(X509Certificate) cert}, "generic");
            return true;
        } catch (Exception e) {
            // field not found or certificate not trusted
            return false;
        }
    }
}
