/*
 * Tests the symmetric cipher operators for AES, SM4, DES and triple DES against known answers,
 * padding schemes, streaming and error cases. SymEncryptOperator and SymDecryptOperator are built
 * from an algorithm id, a padding id, a key and an IV; they either process all the data in one
 * call or take Update chunks followed by DoFinal. BocSymmetricCrypt wraps the same operators
 * behind Init, Update and one-shot calls.
 */
package com.alnelix.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.alnelix.crypto.api.Symmetric.BocSymmetricCrypt;
import com.alnelix.crypto.api.Symmetric.SymDecryptOperator;
import com.alnelix.crypto.api.Symmetric.SymEncryptOperator;
import com.alnelix.crypto.api.Symmetric.SymOperator;
import com.alnelix.crypto.util.HexCoder;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;

public class SymmetricTest {
    private final HexCoder hex = new HexCoder();
    /**
     * An all-zero 16-byte IV for the CBC tests; the ECB tests pass null instead.
     */
    private final byte[] iv = new byte[16];

    /**
     * Encrypts and decrypts 17 bytes under each of three paddings, using a patterned key and an
     * all-zero IV one block long.
     */
    private void roundTrip(int alg, int keyLen, int blockLen) throws Exception {
        byte[] key = new byte[keyLen];
        // The key bytes run 1, 8, 15 and so on, so the key is never all zeros.
        for (int i = 0; i < keyLen; i++) key[i] = (byte) (i * 7 + 1);
        byte[] data = "seventeen bytes!!".getBytes("UTF-8");
        byte[] civ = new byte[blockLen];
        for (int pad : new int[] {SymOperator.PAD_PKCS7, SymOperator.PAD_ANSIX923, SymOperator.PAD_ISO10126}) {
            byte[] enc = new SymEncryptOperator(alg, pad, key, civ).Boc_Encrypt(data);
            // These paddings always add at least one byte: with 16-byte blocks 17 bytes become 32,
            // and with 8-byte blocks they become 24.
            assertEquals(blockLen * (data.length / blockLen + 1), enc.length);
            assertArrayEquals(data, new SymDecryptOperator(alg, pad, key, civ).Boc_Decrypt(enc));
        }
    }

    @Test
    public void aesFips197() throws Exception {
        byte[] key = hex.decode("000102030405060708090a0b0c0d0e0f");
        byte[] pt = hex.decode("00112233445566778899aabbccddeeff");
        // ECB takes no IV, so null is allowed; with NOPAD the 16-byte input must be exactly one
        // block.
        byte[] ct = new SymEncryptOperator(SymOperator.ID_AES_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Encrypt(pt);
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", hex.encode(ct));
        assertArrayEquals(pt, new SymDecryptOperator(SymOperator.ID_AES_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Decrypt(ct));
        roundTrip(SymOperator.ID_AES_CBC, 32, 16);
    }

    @Test
    public void sm4Gbt32907() throws Exception {
        byte[] key = hex.decode("0123456789abcdeffedcba9876543210");
        // The known-answer case encrypts the key itself as the plaintext.
        byte[] ct = new SymEncryptOperator(SymOperator.ID_SM4_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Encrypt(key);
        assertEquals("681edf34d206965e86b3e94f536e4246", hex.encode(ct));
        assertArrayEquals(key, new SymDecryptOperator(SymOperator.ID_SM4_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Decrypt(ct));
        roundTrip(SymOperator.ID_SM4_CBC, 16, 16);
    }

    @Test
    public void desAndTripleDesRoundTrips() throws Exception {
        roundTrip(SymOperator.ID_DES_ECB, 8, 8);
        roundTrip(SymOperator.ID_DES_CBC, 8, 8);
        roundTrip(SymOperator.ID_3DES_ECB, 24, 8);
        // Triple DES accepts a 16-byte key as well as a 24-byte one.
        roundTrip(SymOperator.ID_3DES_CBC, 16, 8);
    }

    @Test
    public void zeroPaddingAndStreaming() throws Exception {
        byte[] key = new byte[16];
        SymEncryptOperator enc = new SymEncryptOperator(SymOperator.ID_AES_CBC, SymOperator.PAD_ZEROS, key, iv);
        // Three bytes do not fill a block, so Update returns an empty array and keeps them
        // buffered.
        byte[] head = enc.Boc_Update(new byte[] {1, 2, 3});
        // DoFinal adds the last byte and zero-pads to one 16-byte block; the decrypt side drops
        // the trailing zeros to give back the four bytes.
        byte[] tail = enc.Boc_DoFinal(new byte[] {4});
        assertEquals(0, head.length);
        byte[] plain = new SymDecryptOperator(SymOperator.ID_AES_CBC, SymOperator.PAD_ZEROS, key, iv).Boc_Decrypt(tail);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, plain);
    }

    /**
     * Passes only when the constructor throws a GeneralSecurityException of exactly the given
     * class; a subclass fails the equality check.
     */
    private void expect(Class<? extends Exception> type, int alg, int pad, byte[] key, byte[] v) {
        try {
            new SymEncryptOperator(alg, pad, key, v);
            fail();
        } catch (GeneralSecurityException e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void badIdsKeysAndIv() {
        // 0x123 is not an algorithm id and 2 is not a padding id; both surface as
        // NoSuchAlgorithmException.
        expect(NoSuchAlgorithmException.class, 0x123, SymOperator.PAD_NOPAD, new byte[16], iv);
        expect(NoSuchAlgorithmException.class, SymOperator.ID_AES_ECB, 2, new byte[16], iv);
        expect(InvalidKeyException.class, SymOperator.ID_AES_ECB, SymOperator.PAD_NOPAD, null, iv);
        // SM4 needs a 16-byte key, so 10 bytes is refused as an invalid key.
        expect(InvalidKeyException.class, SymOperator.ID_SM4_ECB, SymOperator.PAD_NOPAD, new byte[10], iv);
        // CBC needs an IV, so null is refused as an invalid parameter.
        expect(InvalidAlgorithmParameterException.class, SymOperator.ID_AES_CBC, SymOperator.PAD_NOPAD, new byte[16], null);
    }

    @Test
    public void badDataLengthAndPadding() throws Exception {
        byte[] key = new byte[16];
        try {
            // Without padding, five bytes are not a whole block.
            new SymEncryptOperator(SymOperator.ID_AES_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Encrypt(new byte[5]);
            fail();
        } catch (IllegalBlockSizeException expected) {
        }
        byte[] ct = new SymEncryptOperator(SymOperator.ID_AES_ECB, SymOperator.PAD_NOPAD, key, null).Boc_Encrypt(new byte[16]);
        try {
            // The zero block decrypts to zeros, and a last byte of 0 is not a valid PKCS7 pad
            // length.
            new SymDecryptOperator(SymOperator.ID_AES_ECB, SymOperator.PAD_PKCS7, key, null).Boc_Decrypt(ct);
            fail();
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void symmetricInterfaceClass() throws Exception {
        BocSymmetricCrypt crypt = new BocSymmetricCrypt();
        byte[] key = hex.decode("0123456789abcdeffedcba9876543210");
        byte[] data = "forty bytes of card data to encrypt....".getBytes("UTF-8");
        for (int alg : new int[] {SymOperator.ID_SM4_CBC, SymOperator.ID_AES_CBC}) {
            // The wrapper must produce the same ciphertext as an operator built directly from the
            // same arguments.
            byte[] ct = crypt.BOC_Encrypt(crypt.BOC_EncryptInit(alg, SymOperator.PAD_PKCS7, key, iv), data);
            assertArrayEquals(new SymEncryptOperator(alg, SymOperator.PAD_PKCS7, key, iv).Boc_Encrypt(data), ct);
            SymEncryptOperator enc = crypt.BOC_EncryptInit(alg, SymOperator.PAD_PKCS7, key, iv);
            // The 39-byte text is split at byte 20, and the Update outputs joined with the DoFinal
            // tail must equal the one-shot result, so the chunk boundary neither loses nor repeats
            // bytes; PKCS7 pads the whole text to 48 bytes.
            byte[] head = crypt.BOC_Update(enc, Arrays.copyOf(data, 20));
            byte[] body = crypt.BOC_Update(enc, Arrays.copyOfRange(data, 20, data.length));
            // DoFinal with null adds no data; it flushes the buffered remainder together with the
            // padding.
            byte[] tail = enc.Boc_DoFinal(null);
            byte[] streamed = new byte[head.length + body.length + tail.length];
            System.arraycopy(head, 0, streamed, 0, head.length);
            System.arraycopy(body, 0, streamed, head.length, body.length);
            System.arraycopy(tail, 0, streamed, head.length + body.length, tail.length);
            assertArrayEquals(ct, streamed);
            assertArrayEquals(data, crypt.BOC_Decrypt(crypt.BOC_DecryptInit(alg, SymOperator.PAD_PKCS7, key, iv), ct));
        }
        byte[] r1 = crypt.BOC_GenRandom(16), r2 = crypt.BOC_GenRandom(16);
        assertEquals(16, r1.length);
        assertEquals(16, r2.length);
        // Two random draws must differ, which a constant output would fail.
        assertFalse(Arrays.equals(r1, r2));
    }
}
