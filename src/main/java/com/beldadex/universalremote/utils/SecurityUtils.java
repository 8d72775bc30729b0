package com.beldadex.universalremote.utils;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Client identity and pairing secret for the Android TV Remote v2 protocol.
 *
 * The TV knows this phone by its certificate, so the key pair is made once and kept in the app's
 * private storage: a pairing then survives an app restart.
 */
public final class SecurityUtils {

    private static final String KEYSTORE_FILE = "atv_client.p12";
    private static final String KEY_ALIAS = "atvremote";
    // Only the app can read its files directory; the password merely satisfies PKCS12.
    private static final char[] KEYSTORE_PASSWORD = "atvremote".toCharArray();

    /** The phone's TLS identity: a self-signed certificate and its private key. */
    public static final class SslCredentials {
        public final X509Certificate certificate;
        public final PrivateKey privateKey;

        SslCredentials(X509Certificate certificate, PrivateKey privateKey) {
            this.certificate = certificate;
            this.privateKey = privateKey;
        }
    }

    private SecurityUtils() {
    }

    /**
     * Loads the stored client identity, or makes and stores one (RSA 2048, self-signed) on first
     * use. Synchronized so that two connections starting together do not make two identities.
     */
    public static synchronized SslCredentials getOrCreateClientCertificate(Context context) throws Exception {
        File file = new File(context.getFilesDir(), KEYSTORE_FILE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, KEYSTORE_PASSWORD);
            }
            return new SslCredentials((X509Certificate) keyStore.getCertificate(KEY_ALIAS),
                    (PrivateKey) keyStore.getKey(KEY_ALIAS, KEYSTORE_PASSWORD));
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=atvremote");
        long now = System.currentTimeMillis();
        // Valid from a day back (clock skew) for 20 years.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                        new Date(now - 86400000L), new Date(now + 20L * 365 * 86400000L),
                        name, keyPair.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

        keyStore.load(null, null);
        keyStore.setKeyEntry(KEY_ALIAS, keyPair.getPrivate(), KEYSTORE_PASSWORD,
                new Certificate[]{certificate});
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, KEYSTORE_PASSWORD);
        }
        return new SslCredentials(certificate, keyPair.getPrivate());
    }

    /**
     * TLS context that presents the client certificate and accepts the TV's certificate, which is
     * self-signed: the TV is authenticated by the pairing secret, not by a certificate authority.
     */
    public static SSLContext createAndroidTvSslContext(SslCredentials credentials) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry(KEY_ALIAS, credentials.privateKey, KEYSTORE_PASSWORD,
                new Certificate[]{credentials.certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);

        TrustManager acceptTv = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new TrustManager[]{acceptTv}, null);
        return context;
    }

    /**
     * The polo pairing secret: SHA-256 over the client's RSA modulus and exponent, the TV's
     * modulus and exponent, then the nonce (the PIN's last four hex digits as two bytes). The
     * PIN's first two hex digits must equal the hash's first byte; otherwise the PIN was mistyped
     * and this returns null.
     */
    public static byte[] computePairingSecret(X509Certificate clientCert, X509Certificate serverCert,
                                              String pin) throws Exception {
        RSAPublicKey client = (RSAPublicKey) clientCert.getPublicKey();
        RSAPublicKey server = (RSAPublicKey) serverCert.getPublicKey();
        int nonce = Integer.parseInt(pin.substring(2, 6), 16);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(unsignedBytes(client.getModulus()));
        digest.update(unsignedBytes(client.getPublicExponent()));
        digest.update(unsignedBytes(server.getModulus()));
        digest.update(unsignedBytes(server.getPublicExponent()));
        digest.update(new byte[]{(byte) (nonce >> 8), (byte) nonce});
        byte[] hash = digest.digest();

        int checkByte = Integer.parseInt(pin.substring(0, 2), 16);
        return (hash[0] & 0xFF) == checkByte ? hash : null;
    }

    /** Big-endian bytes without the sign byte that BigInteger adds when the top bit is set. */
    private static byte[] unsignedBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }
}
