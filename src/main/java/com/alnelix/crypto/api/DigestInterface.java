/*
 * Digest handle calls: create by numeric type, reset, feed data, finish with optional last data,
 * and query the output size.
 */
package com.alnelix.crypto.api;

public interface DigestInterface {

	public DigestOprator BOC_DigestInit(int type);

	public void BOC_Reset(DigestOprator pDigestHandle);

	public void BOC_Update(DigestOprator pDigestHandle, byte[] pDataIn);

	public byte[] BOC_Digest(DigestOprator pDigestHandle, byte[] pDataIn);

	public int BOC_GetDigestSize(DigestOprator pDigestHandle);
}
