/*
 * Decrypts one block of data with an RSA or SM2 private key. The constructor picks the algorithm
 * from the key's class and stores the key and padding code. processBytes dispatches on that label
 * to a helper, which builds a fresh cipher, wraps it for the chosen padding, initialises it for
 * decryption and processes the whole input as one block. The padding code is checked only at
 * processing time, so a mismatched code shows up there as NoSuchAlgorithmException.
 */
package com.alnelix.crypto.api.Asymmetric;

import com.alnelix.crypto.AsymmetricBlockCipher;
import com.alnelix.crypto.InvalidCipherTextException;
import com.alnelix.crypto.encodings.OAEPEncoding;
import com.alnelix.crypto.encodings.PKCS1Encoding;
import com.alnelix.crypto.engines.RSAEngine;
import com.alnelix.crypto.engines.core.SM2Engine;
import com.alnelix.crypto.params.AsymmetricKeyParameter;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;

import java.security.NoSuchAlgorithmException;

public class DecryptOperator
{
    /**
     * These padding codes have the same values as those in EncryptOperator, so either class's
     * constants can be passed here.
     */
    public static final int PAD_RSA_NOPAD = 19573266;
    public static final int PAD_RSA_PKCS1 = 19573265;
    public static final int PAD_RSA_OAEP  = 19573267;
    public static final int PAD_SM2_NOPAD = 20621841;
    
    public AsymmetricKeyParameter privatekey = null;
    public String                 AlgName = null;
    public int                    padding = 0;
    
    public DecryptOperator(AsymmetricKeyParameter key, int pad)
    {
        // A key of any other type, or null, leaves all three fields at their defaults, and pad is
        // then ignored.
        if(key instanceof RSAKeyParameters)
        {
            privatekey = key;
            AlgName = "RSA";
            padding = pad;
        }
        else if(key instanceof SM2KeyParameters)
        {
            privatekey = key;
            AlgName = "SM2";
            padding = pad;
        }
    }

    private byte[] process_RSA_Bytes(byte[] data) throws InvalidCipherTextException,NoSuchAlgorithmException
    {
        if(data == null)
        {
            throw new NullPointerException("Param data is null");
        }
        // A new engine per call keeps no state between calls. PKCS1Encoding and OAEPEncoding wrap
        // the raw engine so their decoding runs on its output.
        AsymmetricBlockCipher cip = new RSAEngine();
        switch(padding)
        {
            case PAD_RSA_NOPAD:
            break;
            
            case PAD_RSA_PKCS1:
                cip = new PKCS1Encoding(cip);
            break;
    
            case PAD_RSA_OAEP:
                cip = new OAEPEncoding(cip);
            break;
            
            default:
                throw new NoSuchAlgorithmException();
        }

        cip.init(false, privatekey);
        return cip.processBlock(data, 0, data.length);
    }

    private byte[] process_SM2_Bytes(byte[] data)throws InvalidCipherTextException,NoSuchAlgorithmException
    {
        if(data == null)
        {
            throw new NullPointerException("Param data is null");
        }
        AsymmetricBlockCipher cip = new SM2Engine();
        switch(padding)
        {
            case PAD_SM2_NOPAD:
            break;
            
            default:
                throw new NoSuchAlgorithmException();
        }

        cip.init(false, privatekey);
        return cip.processBlock(data, 0, data.length);
    }

    public byte[] processBytes(byte[] in)throws InvalidCipherTextException,NoSuchAlgorithmException
    {
        if(AlgName.equalsIgnoreCase("RSA"))
        {
            return process_RSA_Bytes(in);
        }
        else if(AlgName.equalsIgnoreCase("SM2"))
        {
            return process_SM2_Bytes(in);
        }
        return null;
    }
}
