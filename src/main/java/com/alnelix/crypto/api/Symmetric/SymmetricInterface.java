/*
 * Declares a facade for symmetric work: creating encrypt or decrypt operators from algorithm,
 * padding, key and IV, generating random bytes, and one-shot or incremental processing, with
 * BOC_Update overloaded by operator type.
 */
package com.alnelix.crypto.api.Symmetric;

import javax.crypto.IllegalBlockSizeException;

public interface SymmetricInterface
{    
    public SymEncryptOperator BOC_EncryptInit(int alg,int pad,byte[] key,byte[] iv);
    public SymDecryptOperator BOC_DecryptInit(int alg,int pad,byte[] key,byte[] iv);

    public byte[] BOC_GenRandom(int len);
    
    public byte[] BOC_Encrypt(SymEncryptOperator operator,byte[] in) throws IllegalBlockSizeException;
    
    public byte[] BOC_Update(SymEncryptOperator operator,byte[] in) throws IllegalBlockSizeException;
        
    public byte[] BOC_Decrypt(SymDecryptOperator operator,byte[] in) throws IllegalBlockSizeException;
    public byte[] BOC_Update(SymDecryptOperator operator,byte[] in) throws IllegalBlockSizeException;
    
}
