/*
 * Declares one Base64 call on input bytes, a length and a flag.
 */
package com.alnelix.crypto.api;

public interface Base64Interface {
	public byte[] BOC_Base64(byte[] pDataIn, int len, int flag) throws Exception;
}
