/*
 * Holds one JCA Mac that is initialised with a key at construction, so update, doFinal and reset
 * can be called on it right away.
 */
package com.alnelix.crypto.api;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacOprator {
	public Mac hmacObj;
	/**
	 * 构造函数
	 * @param algFlag
	 * @param pKey
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public MacOprator(String algFlag, byte[] pKey)
			throws NoSuchAlgorithmException, InvalidKeyException {
		hmacObj = Mac.getInstance(algFlag);
		// The key spec is labelled with the same algorithm name as the Mac it initialises.
		SecretKeySpec macKey = new SecretKeySpec(pKey, algFlag);
		hmacObj.init(macKey);
	}

	public byte[] doFinal(byte[] dataBytes) {
		// With null, the result covers only the earlier update calls; otherwise these bytes are
		// added first. Either way, the JCA Mac resets afterwards for reuse with the same key.
		if (dataBytes == null) {
			return hmacObj.doFinal();
		} else {
			return hmacObj.doFinal(dataBytes);
		}
	}

	public int getMacLength() {
		return hmacObj.getMacLength();
	}

	public void reset() {
		hmacObj.reset();
	}

	public void update(byte[] dataBytes) {
		hmacObj.update(dataBytes);
	}
}
