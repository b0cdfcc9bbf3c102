/*
 * Exercises BocAsymmetricCrypt and KeyUtils for RSA and SM2: key generation, the fixed-length key
 * blobs, encryption and signing round trips, conversion to and from DER and X.509 forms, and the
 * rejection of unknown algorithm ids and malformed keys. Every crypt operation is a pair of calls:
 * an Init call turns an id and a key blob into an operator, and a data call then uses that
 * operator.
 */
package com.alnelix.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alnelix.crypto.api.Asymmetric.AsymmetricKeyPair;
import com.alnelix.crypto.api.Asymmetric.BocAsymmetricCrypt;
import com.alnelix.crypto.engines.core.SM2CoreEngine;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.SM2PrivateKeyParameters;
import com.alnelix.crypto.params.SM2PublicKeyParameters;
import com.alnelix.crypto.util.KeyUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import org.junit.Test;

public class AsymmetricTest {
    private final BocAsymmetricCrypt crypt = new BocAsymmetricCrypt();
    private final byte[] msg = "pay 1.00".getBytes(StandardCharsets.UTF_8);

    /**
     * Encrypts the shared message with the public blob and expects the private blob to recover it
     * byte for byte.
     */
    private void encryptDecrypt(int id, byte[] pub, byte[] priv) throws Exception {
        byte[] ct = crypt.BOC_EncryptData(crypt.BOC_EncryptInit(id, pub), msg);
        assertArrayEquals(msg, crypt.BOC_DecryptData(crypt.BOC_DecryptInit(id, priv), ct));
    }

    /**
     * A good signature must verify as 0; a changed message, or the same message with one signature
     * bit flipped, must give -1.
     */
    private void signVerify(int id, byte[] pub, byte[] priv) throws Exception {
        byte[] sig = crypt.BOC_SignData(crypt.BOC_SignInit(id, priv), msg);
        assertEquals(0, crypt.BOC_VerifySign(crypt.BOC_VerifyInit(id, pub), null, msg, sig));
        assertEquals(-1, crypt.BOC_VerifySign(crypt.BOC_VerifyInit(id, pub), null, "pay 9.00".getBytes(StandardCharsets.UTF_8), sig));
        // XOR with 1 flips the low bit of the middle byte, changing sig in place, so this runs
        // after the good check.
        sig[sig.length / 2] ^= 1;
        assertEquals(-1, crypt.BOC_VerifySign(crypt.BOC_VerifyInit(id, pub), null, msg, sig));
    }

    @Test
    public void rsaRoundTrips() throws Exception {
        for (int bits : new int[] {1024, 2048}) {
            AsymmetricKeyPair pair = crypt.BOC_GenKeyPair(BocAsymmetricCrypt.KEY_RSA, bits);
            byte[] pub = crypt.BOC_GetPublicKey(pair);
            byte[] priv = crypt.BOC_GetPrivateKey(pair);
            // The blob sizes are the same for 1024- and 2048-bit keys, so the length alone does
            // not reveal the key size; getBitLength reads it back.
            assertEquals(264, pub.length);
            assertEquals(1160, priv.length);
            assertEquals(bits, KeyUtils.getBitLength(pub));
            encryptDecrypt(BocAsymmetricCrypt.ID_RSA_PKCS1, pub, priv);
            encryptDecrypt(BocAsymmetricCrypt.ID_RSA_OAEP, pub, priv);
            signVerify(BocAsymmetricCrypt.SIG_RSA_SHA256, pub, priv);
        }
    }

    @Test
    public void sm2RoundTrips() throws Exception {
        AsymmetricKeyPair pair = crypt.BOC_GenKeyPair(BocAsymmetricCrypt.KEY_SM2, 256);
        byte[] pub = crypt.BOC_GetPublicKey(pair);
        byte[] priv = crypt.BOC_GetPrivateKey(pair);
        // SM2 blobs are shorter than the RSA ones: 132 bytes public and 196 private.
        assertEquals(132, pub.length);
        assertEquals(196, priv.length);
        byte[] ct = crypt.BOC_EncryptData(crypt.BOC_EncryptInit(BocAsymmetricCrypt.ID_SM2_NoPad, pub), msg);
        // For the 8-byte message the ciphertext is 65 + 32 + 8 = 105 bytes: 65 for the curve
        // point, 32 for the SM3 value and one per plaintext byte.
        assertEquals(65 + 32 + msg.length, ct.length);
        encryptDecrypt(BocAsymmetricCrypt.ID_SM2_NoPad, pub, priv);
        signVerify(BocAsymmetricCrypt.SIG_SM2_SM3, pub, priv);
    }

    @Test
    public void keyExportThenImport() throws Exception {
        AsymmetricKeyPair rsa = crypt.BOC_GenKeyPair(BocAsymmetricCrypt.KEY_RSA, 1024);
        RSAKeyParameters pub = KeyUtils.getRsaPublicKey(crypt.BOC_GetPublicKey(rsa));
        RSAKeyParameters priv = KeyUtils.getRsaPrivateKey(crypt.BOC_GetPrivateKey(rsa));
        assertEquals(((RSAKeyParameters) rsa.getPublic()).getModulus(), pub.getModulus());
        assertEquals(((RSAKeyParameters) rsa.getPrivate()).getExponent(), priv.getExponent());
        // A fixed private scalar of 5 gives a known pair whose public point is 5·G, with no random
        // generation involved.
        BigInteger d = BigInteger.valueOf(5);
        AsymmetricKeyPair sm2 = new AsymmetricKeyPair(new SM2PublicKeyParameters(SM2CoreEngine.DOMAIN.getG().multiply(d)),
                new SM2PrivateKeyParameters(d));
        byte[] sm2priv = crypt.BOC_GetPrivateKey(sm2);
        // Exporting and re-importing the private blob must give back the same scalar.
        assertEquals(d, ((SM2PrivateKeyParameters) KeyUtils.getSM2PrivateKey(sm2priv)).getD());
        SM2PublicKeyParameters back = (SM2PublicKeyParameters) KeyUtils.getSM2PublicKey(crypt.BOC_GetPublicKey(sm2));
        // The original point is normalized to affine coordinates so it compares equal to the point
        // rebuilt from the blob.
        assertEquals(((SM2PublicKeyParameters) sm2.getPublic()).getQ().normalize(), back.getQ());
        signVerify(BocAsymmetricCrypt.SIG_SM2_SM3, crypt.BOC_GetPublicKey(sm2), sm2priv);
    }

    @Test
    public void derFormAndHexHelpers() throws Exception {
        byte[] pub = crypt.BOC_GetPublicKey(crypt.BOC_GenKeyPair(BocAsymmetricCrypt.KEY_RSA, 1024));
        byte[] der = KeyUtils.translateToHSMDerofPK(pub);
        // 0x30 is the DER tag for a SEQUENCE, which must open the converted key.
        assertEquals(0x30, der[0]);
        byte[] back = KeyUtils.translateFromHSMDerofPK(der);
        // The DER round trip is checked by modulus only, not by comparing whole blobs.
        assertArrayEquals(KeyUtils.getRsaPublicKey(pub).getModulus().toByteArray(),
                KeyUtils.getRsaPublicKey(back).getModulus().toByteArray());
        // Going to X.509 and back must rebuild the original blob exactly.
        assertArrayEquals(pub, KeyUtils.getBocPublicKey(KeyUtils.toX509(pub)));
        assertEquals(BigInteger.valueOf(255), KeyUtils.Convert2BigInt("ff"));
        // 4095 is fff in hex; the expected string carries a leading zero, so the output fills
        // whole bytes.
        assertEquals("0fff", KeyUtils.Convert2HexString(BigInteger.valueOf(4095)));
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only if the call throws NoSuchAlgorithmException; returning normally reaches fail,
     * and any other exception propagates and fails the test.
     */
    private static void noSuchAlgorithm(Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (NoSuchAlgorithmException expected) {
        }
    }

    @Test
    public void unknownIdsAndBadKeys() throws Exception {
        noSuchAlgorithm(() -> crypt.BOC_GenKeyPair(0, 256));
        // SM2 works at 256 bits, and 512 is refused as an unknown algorithm rather than as a bad
        // key.
        noSuchAlgorithm(() -> crypt.BOC_GenKeyPair(BocAsymmetricCrypt.KEY_SM2, 512));
        // Signature ids and cipher ids are not interchangeable between the Init calls.
        noSuchAlgorithm(() -> crypt.BOC_EncryptInit(BocAsymmetricCrypt.SIG_RSA_SHA256, new byte[264]));
        noSuchAlgorithm(() -> crypt.BOC_DecryptInit(0, new byte[1160]));
        noSuchAlgorithm(() -> crypt.BOC_SignInit(BocAsymmetricCrypt.ID_RSA_PKCS1, new byte[1160]));
        // VerifyInit reports a wrong id by returning null instead of throwing, unlike the other
        // Init calls above.
        assertNull(crypt.BOC_VerifyInit(BocAsymmetricCrypt.ID_RSA_PKCS1, new byte[264]));
        assertNull(KeyUtils.getRsaPublicKey(null));
        // A blob one byte short of the expected 1160, or one byte over the expected 132, is
        // rejected with null.
        assertNull(KeyUtils.getRsaPrivateKey(new byte[1159]));
        assertNull(KeyUtils.getSM2PublicKey(new byte[133]));
        assertNull(KeyUtils.getSM2PrivateKey(null));
        // SignInit accepts a null SM2 key, and the failure shows only as a null signature.
        assertNull(crypt.BOC_SignData(crypt.BOC_SignInit(BocAsymmetricCrypt.SIG_SM2_SM3, null), msg));
    }
}
