/*
 * Implements SymmetricInterface by forwarding to encrypt and decrypt operator objects built from
 * algorithm, padding, key and IV. Setup failures and padding errors come back as null instead of
 * exceptions, while IllegalBlockSizeException still propagates to the caller.
 */
package com.alnelix.crypto.api.Symmetric;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class BocSymmetricCrypt implements SymmetricInterface {

	@Override
	public SymEncryptOperator BOC_EncryptInit(int alg, int pad, byte[] key, byte[] iv) {
		// A null operator means the algorithm, padding, key or IV was rejected; passing it on to
		// BOC_Encrypt or BOC_Update throws NullPointerException.
		try {
			return new SymEncryptOperator(alg, pad, key, iv);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	@Override
	public SymDecryptOperator BOC_DecryptInit(int alg, int pad, byte[] key, byte[] iv) {
		try {
			return new SymDecryptOperator(alg, pad, key, iv);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	@Override
	public byte[] BOC_GenRandom(int len) {
		byte[] out = new byte[len];
		// Each call uses a fresh SecureRandom. A len of 0 returns an empty array, and a negative
		// len throws NegativeArraySizeException.
		new SecureRandom().nextBytes(out);
		return out;
	}

	@Override
	public byte[] BOC_Encrypt(SymEncryptOperator operator, byte[] in) throws IllegalBlockSizeException {
		// A null result reports padding that could not be handled.
		try {
			return operator.Boc_Encrypt(in);
		} catch (BadPaddingException e) {
			return null;
		}
	}

	@Override
	public byte[] BOC_Update(SymEncryptOperator operator, byte[] in) throws IllegalBlockSizeException {
		try {
			return operator.Boc_Update(in);
		} catch (BadPaddingException e) {
			return null;
		}
	}

	@Override
	public byte[] BOC_Decrypt(SymDecryptOperator operator, byte[] in) throws IllegalBlockSizeException {
		try {
			return operator.Boc_Decrypt(in);
		} catch (BadPaddingException e) {
			return null;
		}
	}

	@Override
	public byte[] BOC_Update(SymDecryptOperator operator, byte[] in) throws IllegalBlockSizeException {
		try {
			return operator.Boc_Update(in);
		} catch (BadPaddingException e) {
			return null;
		}
	}
}
