/*
 * Wraps DigestOprator handles behind the DigestInterface calls. The order of use is init, then
 * updates, then BOC_Digest.
 */
package com.alnelix.crypto.api;

import java.security.NoSuchAlgorithmException;

public class BocDigests implements DigestInterface {

	// Hash Alg Code
	public final static int HASH_MD5 = 0;
	/**
	 * These values match DigestOprator's own constants, so either set can be passed to
	 * BOC_DigestInit.
	 */
	public final static int HASH_SHA1 = 1;
	public final static int HASH_SHA256 = 2;
	public final static int HASH_SHA512 = 3;
	public final static int HASH_SM3 = 6;

	@Override
	public byte[] BOC_Digest(DigestOprator pDigestHandle, byte[] pDataIn) {
		// Null input skips update, which DigestOprator would reject, so BOC_Digest(h, null)
		// finishes over data fed earlier through BOC_Update.
		if (pDataIn != null) {
			pDigestHandle.update(pDataIn);
		}
		return pDigestHandle.getDigest();
	}

	@Override
	public DigestOprator BOC_DigestInit(int type) {
		try {
			// An unsupported type yields null instead of an exception.
			return new DigestOprator(type);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	@Override
	public int BOC_GetDigestSize(DigestOprator pDigestHandle) {
		return pDigestHandle.getDigestSize();
	}

	@Override
	public void BOC_Reset(DigestOprator pDigestHandle) {
		pDigestHandle.reset();
	}

	@Override
	public void BOC_Update(DigestOprator pDigestHandle, byte[] pDataIn) {
		pDigestHandle.update(pDataIn);
	}

}
