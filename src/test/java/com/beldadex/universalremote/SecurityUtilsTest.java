/*
 * Checks SecurityUtils.computePairingSecret with two certificates whose RSA moduli are fixed
 * exactly, so the expected SHA-256 digest can be written into the test. A PIN whose leading byte
 * matches the digest yields the secret; the same PIN with another leading byte yields null.
 */
package com.beldadex.universalremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldadex.universalremote.utils.SecurityUtils;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;

/** The polo pairing secret and its PIN check byte. */
public class SecurityUtilsTest {

    /** A certificate for the RSA public key (modulus 2^2047 + low, exponent 65537). */
    private static X509Certificate cert(long low) throws Exception {
        // Adding 2^2047 makes each modulus exactly 2048 bits with its top bit set, so
        // BigInteger.toByteArray would prefix a zero sign byte. low, for example 0x1234567,
        // changes only the lowest bits, which keeps the two keys distinct.
        BigInteger modulus = BigInteger.ONE.shiftLeft(2047).add(BigInteger.valueOf(low));
        X500Name name = new X500Name("CN=test");
        // The hand-built modulus has no private key, so the certificate is signed with a freshly
        // generated, unrelated 2048-bit key.
        KeyPairGenerator signer = KeyPairGenerator.getInstance("RSA");
        signer.initialize(2048);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(0), new Date(4102444800000L), name,
                KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.generateKeyPair().getPrivate())));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Two lowercase hex digits per byte; a negative byte prints as its unsigned value, so -1
        // becomes ff.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void secretIsHashOfBothKeysAndNonce() throws Exception {
        // sha256(client modulus | 010001 | TV modulus | 010001 | 1a2b), moduli without a sign byte,
        // computed outside Java.
        byte[] secret = SecurityUtils.computePairingSecret(cert(0x1234567), cert(0xABCDEF), "611a2b");
        // The expected digest begins with 61, the same byte that leads the PIN "611a2b"; 1a2b is
        // the nonce named above.
        assertEquals("61cc3c031e18422d3bfff0e2c9b267f12bb08518be8c0873afc0e83eaf2cb350", hex(secret));
    }

    @Test
    public void wrongCheckByteIsRefused() throws Exception {
        // The keys and nonce digits are the same, in upper case, but the leading byte 62 differs
        // from the digest's 61, so no secret comes back.
        assertNull(SecurityUtils.computePairingSecret(cert(0x1234567), cert(0xABCDEF), "621A2B"));
    }
}
