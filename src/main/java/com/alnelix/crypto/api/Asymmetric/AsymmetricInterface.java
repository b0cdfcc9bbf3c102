package com.alnelix.crypto.api.Asymmetric;

import java.security.NoSuchAlgorithmException;

public interface AsymmetricInterface {

	/**
	 * 密钥生成
	 * 
	 * @param key_type
	 *            密钥编号（RSA 或 SM2）
	 * @param key_len
	 *            密钥长度(RSA = 1024, 2048; SM2 = 256)
	 * @return AsymmetricKeyPair 类型的公私钥对。
	 */
	public AsymmetricKeyPair BOC_GenKeyPair(int key_type, int key_len) throws NoSuchAlgorithmException;

	/**
	 * 公钥长度计算并转换为字节序列
	 * 
	 * @param pKeyPair
	 *            公私钥对对象
	 * @return 返回公钥字节序列
	 */
	public byte[] BOC_GetPublicKey(AsymmetricKeyPair pKeyPair);

	/**
	 * 私钥长度计算并转换为字节序列
	 * 
	 * @param pKeyPair
	 *            公私钥对对象
	 * @return 返回私钥字节序列
	 */
	public byte[] BOC_GetPrivateKey(AsymmetricKeyPair pKeyPair);

	/**
	 * 加密初始化
	 * 
	 * @param enc_type
	 *            公钥算法编号（RSA 或 SM2）
	 * @param pKey
	 *            加密公钥
	 * @return EncryptOperator 类型的加密操作子类
	 */
	public EncryptOperator BOC_EncryptInit(int enc_type, byte[] pKey) throws NoSuchAlgorithmException;

	/**
	 * 加密处理
	 * 
	 * @param pEncryptHandle
	 *            加密操作上下文句柄
	 * @param pDataIn
	 *            明文数据源
	 * @return 密文数据
	 */
	public byte[] BOC_EncryptData(EncryptOperator pEncryptHandle, byte[] pDataIn);

	/**
	 * 解密初始化
	 * 
	 * @param dec_type
	 *            私钥算法编号（RSA 或 SM2）
	 * @param pKey
	 *            解密私钥
	 * @return DecryptOperator类型的解密操作子类
	 */
	public DecryptOperator BOC_DecryptInit(int dec_type, byte[] pKey) throws NoSuchAlgorithmException;

	/**
	 * 解密处理
	 * 
	 * @param pDecryptHandle
	 *            解密操作上下文句柄
	 * @param pDataIn
	 *            密文数据源
	 * @return 明文数据
	 */
	public byte[] BOC_DecryptData(DecryptOperator pDecryptHandle, byte[] pDataIn);

	/**
	 * 签名初始化
	 * 
	 * @param sig_type
	 *            签名算法编号
	 * @param pKey
	 *            签名私钥
	 * @return SignOpreator 类型的签名操作子类
	 */
	public SignOpreator BOC_SignInit(int sig_type, byte[] pKey) throws NoSuchAlgorithmException;

	/**
	 * 签名处理
	 * 
	 * @param pSignHandle
	 *            签名操作上下文句柄
	 * @param pHashValue
	 *            摘要数据源
	 * @return 签名数据
	 */
	public byte[] BOC_SignData(SignOpreator pSignHandle, byte[] pHashValue);

	/**
	 * 签名验证初始化
	 * 
	 * @param ver_type
	 *            签名算法编号
	 * @param pKey
	 *            公钥
	 * @return VerifyOpreator 类型的验证操作子类，编号不支持时返回 null
	 */
	public VerifyOpreator BOC_VerifyInit(int ver_type, byte[] pKey);

	/**
	 * 签名验证处理
	 * 
	 * @param pSignHandle
	 *            签名操作上下文句柄
	 * @param pSigndata
	 *            签名数据
	 * @param pHashValue
	 *            签名摘要数据
	 * @param pSoftSign
	 *            待验证的签名值
	 * @return 0 - 验证成功 ; 其他 - 验证失败
	 */
	public int BOC_VerifySign(VerifyOpreator pSignHandle, byte[] pSigndata, byte[] pHashValue, byte[] pSoftSign);
	
}
