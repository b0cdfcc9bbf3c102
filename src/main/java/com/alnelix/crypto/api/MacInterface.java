package com.alnelix.crypto.api;

/**
 * MacInterface为HMAC接口类
 *
 */
public interface MacInterface {


	/**
	 * 初始化HMAC上下文对象
	 * 
	 * @param flag HMAC编号
	 * @param pSecretKey 密钥
	 * @return 返回HMAC上下文句柄
	 * 
	 */
	public MacOprator BOC_MacInit(int flag, byte[] pSecretKey);

	/**
	 * 重新初始化HMAC上下文对象
	 * 
	 * @param pHmacHandle HMAC上下文句柄
	 */
	public void BOC_Reset(MacOprator pHmacHandle);

	/**
	 * 输入HMAC运算数据
	 * 
	 * @param pHmacHandle HMAC上下文句柄
	 * @param pDataIn 输入数据
	 */
	public void BOC_Update(MacOprator pHmacHandle, byte[] pDataIn);
	
	/**
	 * HMAC运算
	 * 
	 * @param pHmacHandle HMAC上下文句柄
	 * @param pDataIn 输入数据
	 * @return Mac值
	 */
	public byte[] BOC_Mac(MacOprator pHmacHandle, byte[] pDataIn);
	
	/**
	 * 获取Mac的长度
	 * 
	 * @param pHmacHandle HMAC上下文句柄
	 * @return Mac长度
	 */
	public int BOC_GetMacSize(MacOprator pHmacHandle);
}
