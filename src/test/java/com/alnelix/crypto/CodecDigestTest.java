/*
 * Checks the digest, HMAC, Base64 and hex helpers against known answers and checks how they reject
 * bad input. Digests and MACs follow the same two-step pattern: an Init call with an algorithm
 * constant returns an operator, and a second call feeds data through it.
 */
package com.alnelix.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alnelix.crypto.api.BocCoder;
import com.alnelix.crypto.api.BocDigests;
import com.alnelix.crypto.api.BocHMac;
import com.alnelix.crypto.api.DigestOprator;
import com.alnelix.crypto.api.MacOprator;
import com.alnelix.crypto.util.HexCoder;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecDigestTest {
    private final HexCoder hex = new HexCoder();
    private final BocDigests digests = new BocDigests();

    /**
     * Hashes the UTF-8 bytes of s with a fresh operator and returns lowercase hex.
     */
    private String digest(int type, String s) {
        return hex.encode(digests.BOC_Digest(digests.BOC_DigestInit(type), s.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void digestsOfAbc() {
        // Each expected value is the known digest of "abc" for that algorithm, so a wrong constant
        // mapping shows up as a mismatch.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", digest(BocDigests.HASH_MD5, "abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(BocDigests.HASH_SHA1, "abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digest(BocDigests.HASH_SHA256, "abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", digest(BocDigests.HASH_SHA512, "abc"));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", digest(BocDigests.HASH_SM3, "abc"));
    }

    @Test
    public void hmacRfc4231() {
        BocHMac mac = new BocHMac();
        // The key is used as its raw UTF-8 bytes, and the full 32-byte tag is compared.
        MacOprator h = mac.BOC_MacInit(BocHMac.HmacSHA256, "Jefe".getBytes(StandardCharsets.UTF_8));
        byte[] out = mac.BOC_Mac(h, "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8));
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", hex.encode(out));
    }

    @Test
    public void base64AndHexRoundTrips() throws Exception {
        BocCoder coder = new BocCoder();
        byte[] data = "foobar".getBytes(StandardCharsets.UTF_8);
        // The length argument says how many bytes of data to process; six input bytes make eight
        // Base64 characters and need no padding.
        byte[] enc = coder.BOC_Base64(data, data.length, BocCoder.ENCODE);
        assertEquals("Zm9vYmFy", new String(enc, StandardCharsets.US_ASCII));
        assertArrayEquals(data, coder.BOC_Base64(enc, enc.length, BocCoder.DECODE));
        // Decoding accepts uppercase hex, and encoding with a separator writes lowercase pairs
        // joined by it.
        assertEquals("00:7f:a5:ff", hex.encode(hex.decode("007FA5FF"), ":"));
        assertArrayEquals(new byte[] {10, 11}, hex.decode("0a*0b", "*"));
    }

    @Test
    public void digestRules() throws Exception {
        // 4 is not a known digest type, so Init returns null instead of throwing.
        assertNull(digests.BOC_DigestInit(4));
        DigestOprator h = digests.BOC_DigestInit(BocDigests.HASH_SHA256);
        // The same operator is used twice: the first result must match a fresh operator's, and the
        // second must differ from it.
        byte[] first = digests.BOC_Digest(h, "abc".getBytes(StandardCharsets.UTF_8));
        byte[] second = digests.BOC_Digest(h, "abd".getBytes(StandardCharsets.UTF_8));
        assertEquals(digest(BocDigests.HASH_SHA256, "abc"), hex.encode(first));
        assertNotEquals(hex.encode(first), hex.encode(second));
        try {
            // Update refuses null input with IllegalArgumentException.
            digests.BOC_Update(h, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void codecErrors() {
        assertNull(new BocHMac().BOC_MacInit(0, new byte[4]));
        // An odd number of hex digits and non-hex characters both decode to null.
        assertNull(hex.decode("abc"));
        assertNull(hex.decode("zz"));
        BocCoder coder = new BocCoder();
        // Each row holds data, length and mode: null data, zero length, a length past the end of
        // the array, and the unknown mode 7 must each throw.
        for (Object[] c : new Object[][] {{null, 1, BocCoder.ENCODE}, {new byte[2], 0, BocCoder.ENCODE},
                {new byte[2], 3, BocCoder.ENCODE}, {new byte[2], 2, 7}}) {
            try {
                coder.BOC_Base64((byte[]) c[0], (Integer) c[1], (Integer) c[2]);
                fail();
            } catch (Exception expected) {
            }
        }
    }
}
