/*
 * Maps numeric HMAC flags to JCA algorithm names and drives MacOprator handles.
 */
package com.alnelix.crypto.api;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class BocHMac implements MacInterface {

	// HMAC Flag Code
	public final static int HmacMD5 = 1704232;
	/**
	 * The flag codes are turned into Mac names in BOC_MacInit.
	 */
	public final static int HmacSHA1 = 1704288;
	public final static int HmacSHA256 = 1704534;
	public final static int HmacSHA512 = 1705234;

	@Override
	public int BOC_GetMacSize(MacOprator pHmacHandle) {
		return pHmacHandle.getMacLength();
	}

	@Override
	public byte[] BOC_Mac(MacOprator pHmacHandle, byte[] pDataIn) {
		pHmacHandle.update(pDataIn);
		// doFinal(null) finishes over the data already fed. A JCA Mac resets after finishing, so
		// the handle can be reused with the same key.
		return pHmacHandle.doFinal(null);
	}

	@Override
	public MacOprator BOC_MacInit(int flag, byte[] pSecretKey) {
		// 选择HMAC算法名
		String algFlag = null;
		switch (flag) {
		case HmacMD5:
			algFlag = "HMacMD5";
			break;

		case HmacSHA1:
			algFlag = "HMacSHA1";
			break;

		case HmacSHA256:
			algFlag = "HMacSHA256";
			break;

		case HmacSHA512:
			algFlag = "HMacSHA512";
			break;

		default:
			// An unknown flag returns null.
			return null;
		}

		try {
			return new MacOprator(algFlag, pSecretKey);
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			return null;
		}
	}

	@Override
	public void BOC_Reset(MacOprator pHmacHandle) {
		pHmacHandle.reset();
	}

	@Override
	public void BOC_Update(MacOprator pHmacHandle, byte[] pDataIn) {
		pHmacHandle.update(pDataIn);
	}

}
