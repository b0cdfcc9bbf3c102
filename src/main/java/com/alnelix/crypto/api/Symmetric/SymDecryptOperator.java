/*
 * Decrypts with a symmetric block cipher chosen by an algorithm code and a padding code. The
 * constructor resolves the codes into name, mode and padding strings through SymOperator, then
 * initialises either one of the library's own engines or a JCE Cipher for decryption, and later
 * calls use whichever was set. Boc_Decrypt handles a whole message in one call, while Boc_Update
 * followed by Boc_DoFinal lets the data arrive in pieces.
 */
package com.alnelix.crypto.api.Symmetric;

import com.alnelix.crypto.engines.AES;
import com.alnelix.crypto.engines.DES;
import com.alnelix.crypto.engines.DESede;
import com.alnelix.crypto.engines.SM4;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SymDecryptOperator extends SymOperator
{

    public SymDecryptOperator(int alg,int pad,byte[] key,byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,InvalidAlgorithmParameterException
    {
        // This check runs first so that a null key gives InvalidKeyException rather than the
        // IllegalArgumentException that SecretKeySpec throws.
        if(key == null)
        {
            throw new InvalidKeyException("Param key is null");
        }

        // Both setters must run before the key spec and engine are built, because those read
        // AlgorithmName, AlgorithmMode and BlockPadding. An unknown code stops construction here.
        setAlgorithmName(alg);
        setPaddingName(pad);
        SecretKeySpec secretKey = new SecretKeySpec(key, AlgorithmName);

        String alg_name = getAlgorithm();
        if(AlgorithmName.equalsIgnoreCase("SM4"))
        {
            symobj_withoutjce = new SM4(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(SM4.DECRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("AES"))
        {
            symobj_withoutjce = new AES(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(AES.DECRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("DES"))
        {
            symobj_withoutjce = new DES(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(DES.DECRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("DESede"))
        {
            symobj_withoutjce = new DESede(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(DESede.DECRYPT_MODE, key, iv);
        }
        else
        {
            // The transformation string has the form name/mode/padding, for example
            // AES/CBC/PKCS7Padding. ECB takes no IV, and any other mode needs one.
            keyobj = Cipher.getInstance(alg_name);
            if ( "ECB".equalsIgnoreCase(AlgorithmMode) ) // No IV
            {
                keyobj.init(Cipher.DECRYPT_MODE, secretKey);
            }
            else
            {
                if(iv == null)
                {
                    throw new InvalidAlgorithmParameterException("Param IV is null");
                }
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                keyobj.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            }
        }
        
    }

    public byte[] Boc_Decrypt(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        byte updateOut[] = null;
        byte finalOut[] = null;
        if(symobj_withoutjce != null)
        {
            updateOut = symobj_withoutjce.update(in);
            finalOut = symobj_withoutjce.doFinal(null);
        }
        else
        {
            updateOut = keyobj.update(in);
            finalOut = keyobj.doFinal();
        }

        // A null update result is treated as zero bytes, but a null final result makes the whole
        // call return null.
        if(updateOut == null || updateOut.length == 0)
        {
            updateOut = new byte[0];
        }
        if(finalOut == null)
        {
            return null;
        }
        // For example, 32 bytes from update and 16 from the final step give a 48-byte array, with
        // the final bytes after the update bytes.
        byte out[] = new byte[updateOut.length + finalOut.length];
        System.arraycopy(updateOut,0,out,            0,         updateOut.length);
        System.arraycopy(finalOut,0,out,updateOut.length,finalOut.length);
        return out;
    }
    
    public byte[] Boc_DoFinal(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        if(symobj_withoutjce != null)
        {
            return symobj_withoutjce.doFinal(in);
        }
        else
        {
            // On the JCE path the input goes to doFinal only when it holds bytes. Null or empty
            // input finishes with the buffered data alone.
            if(in != null && in.length != 0)
            {
                return keyobj.doFinal(in);
            }
            else
            {    
                return keyobj.doFinal();
            }
        }
    }
    
    public byte[] Boc_Update(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        if(symobj_withoutjce != null)
        {
            return symobj_withoutjce.update(in);
        }
        else
        {
            return keyobj.update(in);
        }
    }
}
