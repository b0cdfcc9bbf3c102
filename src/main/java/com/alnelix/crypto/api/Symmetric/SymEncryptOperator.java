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

public class SymEncryptOperator extends SymOperator
{
    public SymEncryptOperator(int alg,int pad,byte[] key,byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,InvalidAlgorithmParameterException
    {
        if(key == null)
        {
            throw new InvalidKeyException("Param key is null");
        }
        setAlgorithmName(alg);
        setPaddingName(pad);
        SecretKeySpec secretKey = new SecretKeySpec(key, AlgorithmName);
        String alg_name = getAlgorithm();
        if(AlgorithmName.equalsIgnoreCase("SM4"))
        {
            symobj_withoutjce = new SM4(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(SM4.ENCRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("AES"))
        {
            symobj_withoutjce = new AES(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(AES.ENCRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("DES"))
        {
            symobj_withoutjce = new DES(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(DES.ENCRYPT_MODE, key, iv);
        }
        else if(AlgorithmName.equalsIgnoreCase("DESede"))
        {
            symobj_withoutjce = new DESede(AlgorithmMode,BlockPadding);
            symobj_withoutjce.init(DESede.ENCRYPT_MODE, key, iv);
        }
        else
        {
            keyobj = Cipher.getInstance(alg_name);
            if ( "ECB".equalsIgnoreCase(AlgorithmMode) ) // No IV
            {
                keyobj.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            else
            {
                if(iv == null)
                {
                    throw new InvalidAlgorithmParameterException("Param IV is null");
                }
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                keyobj.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            }
        }
    }
    
    public byte[] Boc_DoFinal(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        if(symobj_withoutjce != null)
        {
            return symobj_withoutjce.doFinal(in);
        }
        else
        {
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

    public byte[] Boc_Encrypt(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        byte out1[] = null;
        byte out2[] = null;
        if(symobj_withoutjce != null)
        {
            out1 = symobj_withoutjce.update(in);
            out2 = symobj_withoutjce.doFinal(null);
        }
        else
        {
            out1 = keyobj.update(in);
            out2 = keyobj.doFinal();
        }

        if(out1 == null || out1.length == 0)
        {
            out1 = new byte[0];
        }

        if(out2 == null)
        {
            return null;
        }
        byte out[] = new byte[out1.length + out2.length];
        System.arraycopy(out1,0,out,            0,         out1.length);
        System.arraycopy(out2,0,out,out1.length,out2.length);
        return out;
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
