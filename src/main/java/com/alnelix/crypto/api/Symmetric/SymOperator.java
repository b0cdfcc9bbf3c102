/*
 * Shared base for the symmetric operators: it turns numeric algorithm and padding codes into name,
 * mode and padding strings, and holds the cipher object a subclass builds from them. The subclass
 * constructors call setAlgorithmName and setPaddingName, then fill exactly one of keyobj or
 * symobj_withoutjce, and every later call dispatches on whichever is non-null.
 */
package com.alnelix.crypto.api.Symmetric;

import com.alnelix.crypto.engines.SymGenalEngine;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

public abstract class SymOperator
{
    /**
     * Each algorithm code selects both a cipher and a mode, and only ECB and CBC are defined.
     */
    public static final int ID_AES_ECB = 1183745;
    public static final int ID_AES_CBC = 1183746;

    public static final int ID_DES_ECB = 1052678;
    public static final int ID_DES_CBC = 1052679;

    public static final int ID_3DES_ECB = 1056770;
    public static final int ID_3DES_CBC = 1056771;

    public static final int ID_SM4_ECB = 1118209;
    public static final int ID_SM4_CBC = 1118210;


    /**
     * PAD_PKCS5 and PAD_PKCS7 share the value 1, so both map to PKCS7Padding. No padding is
     * defined for codes 2 or 5.
     */
    public static final int PAD_NOPAD   = 0;
    public static final int PAD_PKCS7   = 1;
    public static final int PAD_ZEROS   = 3;
    public static final int PAD_PKCS5   = 1;
    public static final int PAD_ANSIX923= 4;
    public static final int PAD_ISO10126= 6;

    public Cipher      keyobj = null;
    public SymGenalEngine symobj_withoutjce = null;
    public String           AlgorithmName = "";
    public String           AlgorithmMode = "";
    public String           BlockPadding  = "";
    
    /**
     * For example, ID_AES_CBC with PAD_PKCS7 gives AES/CBC/PKCS7Padding. Before the setters run,
     * the result is just the two slashes.
     */
    public String getAlgorithm()
    {
        return AlgorithmName + "/" + AlgorithmMode + "/" + BlockPadding;
    }

    public void setAlgorithmName(int alg)throws NoSuchAlgorithmException
    {
        switch(alg)
        {
            case ID_SM4_ECB:
                AlgorithmName = "SM4";
                AlgorithmMode = "ECB";
            break;
            case ID_SM4_CBC:
                AlgorithmName = "SM4";
                AlgorithmMode = "CBC";
            break;

            case ID_AES_ECB:
                AlgorithmName = "AES";
                AlgorithmMode = "ECB";
            break;
            case ID_AES_CBC:
                AlgorithmName = "AES";
                AlgorithmMode = "CBC";
            break;

            case ID_DES_ECB:
                AlgorithmName = "DES";
                AlgorithmMode = "ECB";
            break;
            case ID_DES_CBC:
                AlgorithmName = "DES";
                AlgorithmMode = "CBC";
            break;

            case ID_3DES_ECB:
                AlgorithmName = "DESede";
                AlgorithmMode = "ECB";
            break;
            case ID_3DES_CBC:
                AlgorithmName = "DESede";
                AlgorithmMode = "CBC";
            break;

            // An unknown code raises NoSuchAlgorithmException naming the code in hex, for example
            // 0xff for 255, and leaves the fields unchanged.
            default:
                throw new NoSuchAlgorithmException("UnKnownAlgorithmID:0x"+Integer.toHexString(alg));
        }
    }
    public void setPaddingName(int pad)throws NoSuchAlgorithmException
    {
        switch(pad)
        {
            case PAD_NOPAD:
                BlockPadding  = "NoPadding";
            break;
            case PAD_PKCS7:
                BlockPadding  = "PKCS7Padding";
            break;
            case PAD_ZEROS:
                BlockPadding  = "ZeroBytePadding";
            break;
            case PAD_ANSIX923:
                BlockPadding  = "X9.23Padding";
            break;
            case PAD_ISO10126:
                BlockPadding  = "ISO10126-2Padding";
            break;
            default:
                throw new NoSuchAlgorithmException("UnKnownPaddingID:0x"+Integer.toHexString(pad));
        }
    }
}
