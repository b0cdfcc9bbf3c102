/*
 * Wraps one digest chosen by a numeric code. SHA-512 sits in hashlong as a LongDigest, and MD5,
 * SHA-1, SHA-256 and SM3 sit in hashobj as a GeneralDigest. Every method branches on hashobj being
 * non-null, which relies on exactly one field being set by the constructor. Callers feed data with
 * update and then read the result with getDigest.
 */
package com.alnelix.crypto.api;

import com.alnelix.crypto.digests.GeneralDigest;
import com.alnelix.crypto.digests.LongDigest;
import com.alnelix.crypto.digests.MD5Digest;
import com.alnelix.crypto.digests.SHA1Digest;
import com.alnelix.crypto.digests.SHA256Digest;
import com.alnelix.crypto.digests.SHA512Digest;
import com.alnelix.crypto.digests.SM3Digest;

import java.security.NoSuchAlgorithmException;

public class DigestOprator {

	/**
	 * HASH_SHA and HASH_SHA1 are aliases for 1, and HASH_SHA2 and HASH_SHA256 are aliases for 2;
	 * the switch uses the longer names.
	 */
	public final static int HASH_MD5 = 0;
	public final static int HASH_SHA = 1;
	public final static int HASH_SHA1 = 1;
	public final static int HASH_SHA2 = 2;
	public final static int HASH_SHA256 = 2;
	public final static int HASH_SHA512 = 3;
	public final static int HASH_SM3 = 6;

	public GeneralDigest hashobj = null;
	public LongDigest hashlong = null;

	public int res_len = 0;
	/**
	 * hash_res is sized once from the chosen digest and reused for every finalization.
	 */
	public byte[] hash_res = null;

	/**
	 * 构造函数，传入哈希算法编号。
	 * 
	 * @param type
	 * @throws NoSuchAlgorithmException
	 */
	public DigestOprator(int type) throws NoSuchAlgorithmException {
		switch (type) {
		case HASH_MD5:
			hashobj = new MD5Digest();
			break;

		case HASH_SHA1:
			hashobj = new SHA1Digest();
			break;

		case HASH_SHA256:
			hashobj = new SHA256Digest();
			break;

		case HASH_SHA512:
			hashlong = new SHA512Digest();
			break;

		case HASH_SM3:
			hashobj = new SM3Digest();
			break;

		default:
			throw new NoSuchAlgorithmException();
		}
		
		// res_len comes from whichever field the switch filled, for example 32 for SHA-256 or 64
		// for SHA-512.
		if(hashobj != null)
			res_len = hashobj.getDigestSize();
		else
			res_len = hashlong.getDigestSize();
			
		
		hash_res = new byte[res_len];
	}

	public byte[] getDigest() {
		if (hashobj != null) {
			hashobj.doFinal(hash_res, 0);
			// A copy is returned, so a later getDigest call that writes into hash_res does not
			// change arrays already handed out.
			return hash_res.clone();
		} else {
			hashlong.doFinal(hash_res, 0);
			return hash_res.clone();
		}
	}

	public int getDigestSize() {
		if (hashobj != null) {
			return hashobj.getDigestSize();
		} else {
			return hashlong.getDigestSize();
		}
	}

	public void reset() {
		if (hashobj != null) {
			hashobj.reset();
		} else {
			hashlong.reset();
		}
	}

	public void update(byte[] dataBytes) throws IllegalArgumentException {

		// Null is rejected up front with a clear message rather than being passed to the digest.
		if (dataBytes == null) {
			throw new IllegalArgumentException("No input buffer given");
		}
		
		if (hashobj != null) {
			hashobj.update(dataBytes, 0, dataBytes.length);
		} else {
			hashlong.update(dataBytes, 0, dataBytes.length);
		}
	}

}
