/*
 * Converts RSA and SM2 keys between a fixed-width big-endian byte layout and the java.security and
 * ASN.1 forms. The RSA public layout is a 4-byte modulus bit length, a 256-byte modulus and a
 * 4-byte public exponent, 264 bytes in all. The private layout appends the private exponent (256
 * bytes) and p, q, dP, dQ and qInv (128 bytes each), 1160 bytes in all. formatPublicKey and
 * getBocPrivateKey build these layouts, and getRsaPublicKey and getRsaPrivateKey read them back at
 * the matching offsets. toX509 and the two translate methods chain these with KeyFactory and a DER
 * SEQUENCE of modulus and exponent.
 */
package com.alnelix.crypto.util;

import com.alnelix.asn1.ASN1EncodableVector;
import com.alnelix.asn1.ASN1InputStream;
import com.alnelix.asn1.ASN1Integer;
import com.alnelix.asn1.ASN1OutputStream;
import com.alnelix.asn1.ASN1SequenceParser;
import com.alnelix.asn1.DERSequence;
import com.alnelix.asn1.DLSequence;
import com.alnelix.crypto.engines.core.SM2CoreEngine;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.RSAPrivateCrtKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;
import com.alnelix.crypto.params.SM2PrivateKeyParameters;
import com.alnelix.crypto.params.SM2PublicKeyParameters;
import com.alnelix.crypto.util.encoder.Hex;
import com.alnelix.math.ec.ECPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class KeyUtils
{

    /**
     * Prepends a zero to an odd-length string so the digits pair into bytes; the value is
     * unchanged, e.g. "abc" becomes "0abc", which is 2748.
     */
    public static BigInteger Convert2BigInt(String hex)
    {
        BigInteger val;
        if ((hex.length() % 2) != 0)
            hex = "0" + hex;
        val = new BigInteger(hex, 16);

        return val;
    }

    /**
     * Pads to an even digit count, so 15 gives "0f" and 255 gives "ff".
     */
    public static String Convert2HexString(BigInteger val)
    {
        String hex = "";
        hex += val.toString(16);
        if ((hex.length() % 2) != 0)
            hex = "0" + hex;

        return hex;
    }

    /**
     * Integer.toHexString treats negatives as unsigned, so -1 gives "ffffffff"; 10 gives "0a".
     */
    public static String Convert2HexString(int val) {
        String hex = "";
        hex += Integer.toHexString(val);
        if ((hex.length() % 2) != 0)
            hex = "0" + hex;

        return hex;
    }

    /**
     * Reads the X.509 key through KeyFactory as an RSA key, then writes bit length, modulus and
     * exponent as fixed-width hex before decoding it to bytes.
     */
    public static byte[] formatPublicKey(X509EncodedKeySpec x509) throws InvalidKeySpecException {
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Can not get RSA");
        }

        RSAPublicKey pk = (RSAPublicKey) keyFactory.generatePublic(x509);
        String s = "";
        // "%08X" yields 8 hex digits, or 4 bytes; a 2048-bit modulus gives "00000800".
        s += String.format("%08X", pk.getModulus().bitLength());
        // Zero-pads the modulus to 512 hex digits, or 256 bytes, the width getRsaPublicKey reads
        // at offset 4.
        s += String.format("%0512X", pk.getModulus());
        // Exponent 65537 becomes "00010001".
        s += String.format("%08X", pk.getPublicExponent());
        return Hex.decode(s);
    }

    /**
     * Splits the int into 4 bytes, most significant first; 2048 gives {0, 0, 8, 0}.
     */
    public static byte[] getBitLength(int bitLength)
    {
        byte[] b = new byte[4];
        b[0] = (byte) ((bitLength >> (3 * 8)) & (0xFF));
        b[1] = (byte) ((bitLength >> (2 * 8)) & (0xFF));
        b[2] = (byte) ((bitLength >> (1 * 8)) & (0xFF));
        b[3] = (byte) ((bitLength >> (0 * 8)) & (0xFF));
        return b;

    }

    /**
     * Reassembles the first 4 bytes big-endian, reversing getBitLength(int); returns -1 when the
     * array is null or shorter than 4 bytes.
     */
    public static int getBitLength(byte[] b)
    {
        if (b != null && b.length >= 4)
        {
            int bitLength1 = (b[0] & 0xFF) * 16777216;
            int bitLength2 = (b[1] & 0xFF) * 65536;
            int bitLength3 = (b[2] & 0xFF) * 256;
            int bitLength4 = (b[3] & 0xFF);
            return bitLength1 + bitLength2 + bitLength3 + bitLength4;
        }
        return -1;
    }

    //将里面的大数，转换成16进制
    public static byte[] getBocPrivateKey(RSAPrivateCrtKey pk)
    {
        // Builds the 1160-byte private layout: the 264-byte public part, then the private exponent
        // at 512 digits and the five CRT values at 256 digits each.
        String s = "";
        s += String.format("%08X", pk.getModulus().bitLength());
        s += String.format("%0512X", pk.getModulus());
        s += String.format("%08X", pk.getPublicExponent());
        s += String.format("%0512X", pk.getPrivateExponent());
        s += String.format("%0256X", pk.getPrimeP());
        s += String.format("%0256X", pk.getPrimeQ());
        s += String.format("%0256X", pk.getPrimeExponentP());
        s += String.format("%0256X", pk.getPrimeExponentQ());
        s += String.format("%0256X", pk.getCrtCoefficient());
        return Hex.decode(s);
    }

    //转换为 位长 + 模数 + 公钥指数 格式的公钥
    public static byte[] getBocPublicKey(X509EncodedKeySpec x509) throws InvalidKeySpecException
    {
        return formatPublicKey(x509);
    }



    /**
     * Skips the leading 4-byte bit length; null or shorter input gives null, and bytes past 1160
     * are ignored.
     */
    public static RSAKeyParameters getRsaPrivateKey(byte[] b)
    {
        if (b != null && b.length >= 1160)
        {
            String modulusHex = com.alnelix.util.encoders.Hex.toHexString(b,4,256);
            String publicExponentHex = com.alnelix.util.encoders.Hex.toHexString(b,260,4);
            String privateExponentHex = com.alnelix.util.encoders.Hex.toHexString(b,264,256);
            String primePHex = com.alnelix.util.encoders.Hex.toHexString(b,520,128);
            String primeQHex = com.alnelix.util.encoders.Hex.toHexString(b,648,128);
            String primeExponentPHex = com.alnelix.util.encoders.Hex.toHexString(b,776,128);
            String primeExponentQHex = com.alnelix.util.encoders.Hex.toHexString(b,904,128);
            // qInv starts at 1032 and ends at 1160, the minimum length checked above.
            String crtCoefficientHex = com.alnelix.util.encoders.Hex.toHexString(b,1032,128);
            BigInteger modulus = new BigInteger(modulusHex, 16);                     // n
            BigInteger publicExponent = new BigInteger(publicExponentHex, 16);       // e
            BigInteger privateExponent = new BigInteger(privateExponentHex, 16);     // d
            BigInteger primeP = new BigInteger(primePHex, 16);                       // p
            BigInteger primeQ = new BigInteger(primeQHex, 16);                       // q
            BigInteger primeExponentP = new BigInteger(primeExponentPHex, 16);       // dP
            BigInteger primeExponentQ = new BigInteger(primeExponentQHex, 16);       // dQ
            BigInteger crtCoefficient = new BigInteger(crtCoefficientHex, 16);       // qInv
            return new RSAPrivateCrtKeyParameters(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
        }
        return null;
    }

    /**
     * Reads the 264-byte public layout, skipping the bit length at offset 0, and returns a
     * non-private RSAKeyParameters; null or shorter input gives null.
     */
    public static RSAKeyParameters getRsaPublicKey(byte[] b)
    {
        if (b != null && b.length >= 264)
        {
            String modulusHex = com.alnelix.util.encoders.Hex.toHexString(b,4,256);
            String publicExponentHex = com.alnelix.util.encoders.Hex.toHexString(b,260,4);
            BigInteger modulus = new BigInteger(modulusHex, 16);                   // n
            BigInteger publicExponent = new BigInteger(publicExponentHex, 16);     // e
            return new RSAKeyParameters(false, modulus, publicExponent);
        }
        return null;
    }

    /**
     * Accepts exactly 196 bytes only and takes d from offset 132 to the end, ignoring the leading
     * 132 bytes; any other length gives null.
     */
    public static SM2KeyParameters getSM2PrivateKey(byte[] b)
    {
        if (b != null && b.length == 4 + 128 + 32 + 32)
        {
            String dHex = com.alnelix.util.encoders.Hex.toHexString(b,4+128,32*2);
            BigInteger d = new BigInteger(dHex, 16);
            return new SM2PrivateKeyParameters(d);
        }
        return null;
    }

    /**
     * Accepts exactly 132 bytes only; after a 4-byte prefix, X and Y fill the rest and become a
     * point on SM2CoreEngine.Curve.
     */
    public static SM2KeyParameters getSM2PublicKey(byte[] b)
    {
        if (b != null && b.length == 4 + 64 + 32 + 32)
        {
            ECPoint Q;
            String x = com.alnelix.util.encoders.Hex.toHexString(b,4,64);
            String y = com.alnelix.util.encoders.Hex.toHexString(b,4+64,64);

            BigInteger X = new BigInteger(x, 16);
            BigInteger Y = new BigInteger(y, 16);
            Q = SM2CoreEngine.Curve.createPoint(X, Y);
            return new SM2PublicKeyParameters(Q);
        }
        return null;
    }

    /**
     * Turns the 264-byte layout into an X.509 SubjectPublicKeyInfo encoding by building the key
     * through KeyFactory and taking getEncoded.
     */
    public static X509EncodedKeySpec toX509(byte[] pk) throws InvalidKeySpecException, NoSuchAlgorithmException {
        RSAKeyParameters params = KeyUtils.getRsaPublicKey(pk);
        if (params == null) throw new InvalidKeySpecException("Param `pk` Illegal");
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(params.getModulus(), params.getExponent());
        PublicKey pub = keyFactory.generatePublic(keySpec);
        return new X509EncodedKeySpec(pub.getEncoded());
    }

    /**
     * Parses DER whose outer SEQUENCE starts with two INTEGERs, the modulus and then the exponent,
     * and returns the 264-byte layout by way of an X.509 key.
     */
    public static byte[] translateFromHSMDerofPK(byte[] der) throws InvalidKeySpecException {
        ASN1InputStream ais = new ASN1InputStream(der);
        try {
            DLSequence enc = (DLSequence) ais.readObject().toASN1Primitive();
            ASN1SequenceParser asn1SequenceParser = enc.parser();
            ASN1Integer n = (ASN1Integer) asn1SequenceParser.readObject().toASN1Primitive();
            ASN1Integer e = (ASN1Integer) asn1SequenceParser.readObject().toASN1Primitive();
            RSAPublicKeySpec spec = new RSAPublicKeySpec(n.getPositiveValue(), e.getPositiveValue());
            KeyFactory factory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(factory.generatePublic(spec).getEncoded());
            return KeyUtils.getBocPublicKey(x509);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeySpecException(e);
        } catch (IOException e) {
            throw new InvalidKeySpecException(e);
        }
    }


    /**
     * Inverse of translateFromHSMDerofPK: writes a DER SEQUENCE of the modulus and exponent read
     * from the 264-byte layout.
     */
    public static byte[] translateToHSMDerofPK(byte[] pk) throws InvalidKeySpecException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aos = ASN1OutputStream.create(baos);
        try {
            RSAKeyParameters keyParams = KeyUtils.getRsaPublicKey(pk);
            // Input that fails the layout check is rejected before anything is encoded.
            if (keyParams == null) {
                throw new InvalidKeySpecException();
            }
            ASN1EncodableVector encodableVector = new ASN1EncodableVector();
            encodableVector.add(new ASN1Integer(keyParams.getModulus()));
            encodableVector.add(new ASN1Integer(keyParams.getExponent()));

            DERSequence sequence = new DERSequence(encodableVector);
            aos.writeObject(sequence);
            aos.close();
        } catch (IOException e) {
            // IOException is rethrown unchecked, so the signature declares only
            // InvalidKeySpecException.
            throw new IllegalStateException(e);
        }
        return baos.toByteArray();
    }
}
