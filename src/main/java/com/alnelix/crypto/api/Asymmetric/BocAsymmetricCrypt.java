/*
 * Generates, exports and uses RSA and SM2 keys, with every algorithm chosen by a numeric code. Key
 * generation builds an AsymmetricKeyPair, and the two export methods turn it into fixed-layout
 * byte arrays. Each Init method hands raw key bytes to a KeyUtils parser and wraps the result in
 * an operator object (EncryptOperator, DecryptOperator, SignOpreator or VerifyOpreator). The
 * matching Data or Sign call then drives that operator. The class keeps no state of its own, so
 * all per-operation state lives in the returned operator, and an operator must come from its Init
 * call before it is used.
 */
package com.alnelix.crypto.api.Asymmetric;

import com.alnelix.crypto.AsymmetricCipherKeyPair;
import com.alnelix.crypto.InvalidCipherTextException;
import com.alnelix.crypto.digests.MD5Digest;
import com.alnelix.crypto.digests.SHA1Digest;
import com.alnelix.crypto.digests.SHA256Digest;
import com.alnelix.crypto.digests.SHA512Digest;
import com.alnelix.crypto.digests.SM3Digest;
import com.alnelix.crypto.generators.SM2KeyPairGenerator;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.RSAPrivateCrtKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;
import com.alnelix.crypto.params.SM2PrivateKeyParameters;
import com.alnelix.crypto.params.SM2PublicKeyParameters;
import com.alnelix.crypto.util.KeyUtils;
import com.alnelix.crypto.util.encoder.Hex;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

public class BocAsymmetricCrypt  implements AsymmetricInterface{
	
	/**
	 * Key-type codes that BOC_GenKeyPair accepts.
	 */
	public final static int KEY_RSA = 271716388;
	public final static int KEY_SM2 = 822215254;
	
	/**
	 * Signature codes; each one fixes both the digest and the key algorithm in BOC_SignInit and
	 * BOC_VerifyInit.
	 */
	public final static int SIG_RSA_MD5 = 167772417;
	public final static int SIG_RSA_SHA1 = 167772689;
	public final static int SIG_RSA_SHA256 = 167772691;
	public final static int SIG_RSA_SHA512 = 167772694;
	public final static int SIG_SM2_SM3 = 167776273;

	/**
	 * Cipher codes shared by BOC_EncryptInit and BOC_DecryptInit; each one selects a padding
	 * constant on the operator.
	 */
	public final static int ID_RSA_PKCS1 = 272633857;
	public final static int ID_RSA_NoPad = 272633858;
	public final static int ID_RSA_OAEP = 272633859;
	public final static int ID_SM2_NoPad = 822083617;



	@Override
	public AsymmetricKeyPair BOC_GenKeyPair(int key_type, int key_len) throws NoSuchAlgorithmException {
		
		AsymmetricKeyPair mPair = null;
		
		switch (key_type) {
		case KEY_RSA:{
			// The RSA size defaults to 2048, and any key_len other than 1024 or 2048 silently
			// falls back to it; for example, a request for 4096 yields a 2048-bit key.
			int len = 2048;
			KeyPairGenerator keyGen;
			
			if(1024 == key_len || 2048 == key_len){
				len = key_len;
			}
	        // If the JCA provider has no RSA generator, the stack trace is printed and null is
	        // returned, so the declared exception is not thrown on this path.
	        try {
	            keyGen = KeyPairGenerator.getInstance("RSA");
	        } catch (NoSuchAlgorithmException ex) {
	            ex.printStackTrace();
	            return null;
	        }
	        keyGen.initialize(len, new SecureRandom());
	        KeyPair keyPair = keyGen.generateKeyPair();

	        // The cast expects the provider's RSA private key to carry CRT values. They are copied
	        // into the library's parameter type so that BOC_GetPrivateKey can later read P, Q, DP,
	        // DQ and QInv from it.
	        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) keyPair.getPrivate();
            RSAPrivateCrtKeyParameters privateParam = new RSAPrivateCrtKeyParameters(privateKey.getModulus(), privateKey.getPublicExponent(), 
            		privateKey.getPrivateExponent(), privateKey.getPrimeP(), privateKey.getPrimeQ(), 
            		privateKey.getPrimeExponentP(), privateKey.getPrimeExponentQ(), privateKey.getCrtCoefficient());

	        RSAPublicKey pubKey = (RSAPublicKey) keyPair.getPublic();
	        RSAKeyParameters publicParam = new RSAKeyParameters(false, pubKey.getModulus(), pubKey.getPublicExponent());
	        
	        mPair = new AsymmetricKeyPair(publicParam, privateParam);
	        		
	        break;
	    }
		case KEY_SM2:{
			// SM2 accepts only 256; unlike RSA, any other length throws instead of falling back.
			if(256 != key_len){
				throw new NoSuchAlgorithmException("SM2 support 256bits KEY only!");
			}
			SM2KeyPairGenerator mKeyPairGen = new SM2KeyPairGenerator();
			mKeyPairGen.init();
			
			SM2PublicKeyParameters publicParam = null;
			SM2PrivateKeyParameters privateParam = null;
			
			// regenerate until the public point is valid
			do{
				AsymmetricCipherKeyPair pair = mKeyPairGen.generateKeyPair();
				// New parameter objects are built from each attempt's Q and D. The loop stops at
				// the first attempt whose Q passes isValid(), so every SM2 pair returned here has
				// a valid public point.
				publicParam = new SM2PublicKeyParameters(((SM2PublicKeyParameters)pair.getPublic()).getQ());
				privateParam = new SM2PrivateKeyParameters(((SM2PrivateKeyParameters)pair.getPrivate()).getD());
			}while(!publicParam.getQ().isValid());
			
			mPair = new AsymmetricKeyPair(publicParam, privateParam);
			break;
		}
		default:
			// An unknown key_type throws; it never yields a null pair.
			throw new NoSuchAlgorithmException("Flag unsupport!");
		}
		
		
		return mPair;
	}

	@Override
	public byte[] BOC_GetPublicKey(AsymmetricKeyPair pKeyPair) {
		byte[] ret = null;
		
		// The layout is chosen by the pair's AlgName tag; a tag that is neither RSA nor SM2 leaves
		// ret null.
		String algFlag = pKeyPair.getAlgName();
		
		if("RSA".equalsIgnoreCase(algFlag)){
			RSAKeyParameters pubKey = (RSAKeyParameters)pKeyPair.getPublic();
			// RSA public layout: a 4-byte bit length, then the modulus zero-padded to 512 hex
			// digits (256 bytes), then a 4-byte exponent, for 264 bytes in all. For a 1024-bit
			// key, the first 128 modulus bytes are zero; an exponent of 65537 is written as 00 01
			// 00 01. Format widths are minimums, so a value wider than its field would lengthen
			// the array and shift what follows.
			String pub = String.format("%08X", pubKey.getModulus().bitLength()) 
					+ String.format("%0512X", pubKey .getModulus())
					+ String.format("%08X", pubKey .getExponent());
			ret = Hex.decode(pub);
		}else if("SM2".equalsIgnoreCase(algFlag)){
			SM2PublicKeyParameters pubKey;
			// The SM2 public block is 0x84 = 132 bytes. It holds the curve order's bit length in
			// bytes 0–3, X at 0x24 and Y at 0x64, 32 bytes each. Each coordinate fills the last
			// half of a 64-byte slot, so bytes 0x04–0x23 and 0x44–0x63 stay zero.
			ret = new byte[0x84];
			pubKey = (SM2PublicKeyParameters)pKeyPair.getPublic();	
			// The uncompressed point is 0x04 followed by X and Y, 65 bytes on a 256-bit curve,
			// which is why X is copied from offset 1 and Y from 0x21.
			byte[] pub = pubKey.getQ().getEncoded(false);
			// Eight hex digits decode to four big-endian bytes; for example, a 256-bit order gives
			// 00 00 01 00.
			byte[] keyLen = Hex.decode(String.format("%08X", pubKey.getParameters().getN().bitLength()));
			// layout: key bits, X, Y
			System.arraycopy(keyLen, 0, ret, 0x00, 0x04);
			System.arraycopy(pub, 0x01, ret, 0x24, 0x20);
			System.arraycopy(pub, 0x21, ret, 0x64, 0x20);

		}
		
		return ret;
	}

	@Override
	public byte[] BOC_GetPrivateKey(AsymmetricKeyPair pKeyPair) {
		byte[] ret = null;
		
		String algFlag = pKeyPair.getAlgName();
		
		if("RSA".equalsIgnoreCase(algFlag)){
			RSAPrivateCrtKeyParameters pPriv = (RSAPrivateCrtKeyParameters)pKeyPair.getPrivate();
			
			// RSA private layout: bit length (4 bytes), modulus (256), public exponent (4),
			// private exponent (256), then P, Q, DP, DQ and QInv at 128 bytes each, for 1160 bytes
			// in total.
			String priv = String.format("%08X", pPriv.getModulus().bitLength()) 
					+ String.format("%0512X", pPriv.getModulus())
					+ String.format("%08X", pPriv .getPublicExponent())
					+ String.format("%0512X", pPriv .getExponent()) 
					+ String.format("%0256X", pPriv .getP()) 
					+ String.format("%0256X", pPriv .getQ()) 
					+ String.format("%0256X", pPriv .getDP()) 
					+ String.format("%0256X", pPriv .getDQ()) 					
					+ String.format("%0256X", pPriv .getQInv());
			ret = Hex.decode(priv);
		}else if("SM2".equalsIgnoreCase(algFlag)){
			SM2PrivateKeyParameters privKey;
			// The SM2 private block is 0xC4 = 196 bytes. It repeats the 132-byte public layout and
			// adds D at 0xA4, so bytes 0x84–0xA3 stay zero.
			ret = new byte[0xC4];
			SM2PublicKeyParameters pubKey = (SM2PublicKeyParameters)pKeyPair.getPublic();	
			byte[] pub = pubKey.getQ().getEncoded(false);	
			
			privKey = (SM2PrivateKeyParameters)pKeyPair.getPrivate();	
			// D is padded to 64 hex digits so that a value with leading zero bytes still decodes
			// to the 32 bytes the copy expects.
			byte[] priv = Hex.decode(String.format("%064X", privKey.getD()));

			byte[] keyLen = Hex.decode(String.format("%08X", pubKey.getParameters().getN().bitLength()));
			// layout: key bits, X, Y, D
			System.arraycopy(keyLen, 0, ret, 0x00, 0x04);
			System.arraycopy(pub, 0x01, ret, 0x24, 0x20);
			System.arraycopy(pub, 0x21, ret, 0x64, 0x20);
			System.arraycopy(priv, 0x0, ret, 0xA4, 0x20);
		}
		
		return ret;
	}

	@Override
	public EncryptOperator BOC_EncryptInit(int enc_type, byte[] pKey)
			throws NoSuchAlgorithmException {

		EncryptOperator encryptoperator = null;
		
		// second constructor argument is the padding mode code
		switch (enc_type) {
		// The three RSA cases parse pKey the same way and differ only in the padding constant they
		// pass.
		case ID_RSA_PKCS1:
		{
			RSAKeyParameters publicParam =  KeyUtils.getRsaPublicKey(pKey);
			encryptoperator = new EncryptOperator(publicParam, EncryptOperator.PAD_RSA_PKCS1);
			break;
		}
		case ID_RSA_NoPad:
		{
			RSAKeyParameters publicParam =  KeyUtils.getRsaPublicKey(pKey);
			encryptoperator = new EncryptOperator(publicParam, EncryptOperator.PAD_RSA_NOPAD);
			break;
		}
		case ID_RSA_OAEP:
		{
			RSAKeyParameters publicParam =  KeyUtils.getRsaPublicKey(pKey);
			encryptoperator = new EncryptOperator(publicParam, EncryptOperator.PAD_RSA_OAEP);
			break;
		}
		case ID_SM2_NoPad:
		{
			SM2KeyParameters publicParam =  KeyUtils.getSM2PublicKey(pKey);
			encryptoperator = new EncryptOperator(publicParam, EncryptOperator.PAD_SM2_NOPAD);
			break;
		}
		default:
			// An unknown code throws with no message.
			throw new NoSuchAlgorithmException();
		}
		
		return encryptoperator;
	}

	@Override
	public byte[] BOC_EncryptData(EncryptOperator pEncryptHandle, byte[] pDataIn) {
		byte[] ret = null;
		try{
			// Failures inside processBytes are printed and swallowed, so the caller sees null
			// rather than an exception.
			ret = pEncryptHandle.processBytes(pDataIn);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public DecryptOperator BOC_DecryptInit(int dec_type, byte[] pKey)
			throws NoSuchAlgorithmException {
		DecryptOperator decryptoperator = null;
		
		// second constructor argument is the padding mode code
		switch (dec_type) {
		// These cases mirror BOC_EncryptInit but parse pKey as a private key.
		case ID_RSA_PKCS1:
		{
			RSAKeyParameters privateParam =  KeyUtils.getRsaPrivateKey(pKey);
			decryptoperator = new DecryptOperator(privateParam, DecryptOperator.PAD_RSA_PKCS1);
			break;
		}
		case ID_RSA_NoPad:
		{
			RSAKeyParameters privateParam =  KeyUtils.getRsaPrivateKey(pKey);
			decryptoperator = new DecryptOperator(privateParam, DecryptOperator.PAD_RSA_NOPAD);
			break;
		}
		case ID_RSA_OAEP:
		{
			RSAKeyParameters privateParam =  KeyUtils.getRsaPrivateKey(pKey);
			decryptoperator = new DecryptOperator(privateParam, DecryptOperator.PAD_RSA_OAEP);
			break;
		}
		case ID_SM2_NoPad:
		{
			SM2KeyParameters privateParam =  KeyUtils.getSM2PrivateKey(pKey);
			decryptoperator = new DecryptOperator(privateParam, DecryptOperator.PAD_SM2_NOPAD);
			break;
		}
		default:
			throw new NoSuchAlgorithmException();
		}
		
		return decryptoperator;
	}

	@Override
	public byte[] BOC_DecryptData(DecryptOperator pDecryptHandle, byte[] pDataIn) {
byte[] ret = null;
		
		try{
			// As with encryption, a processing failure returns null.
			ret= pDecryptHandle.processBytes(pDataIn);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	@Override
	public SignOpreator BOC_SignInit(int sig_type, byte[] pKey)
			throws NoSuchAlgorithmException {
		SignOpreator signoperator = null;
		
		switch (sig_type) {
		case SIG_RSA_MD5:
		{
			// Each Init call creates a new digest instance, so two operators never share hashing
			// state.
			MD5Digest pDigest =  new MD5Digest();
			RSAKeyParameters privateParam = KeyUtils.getRsaPrivateKey(pKey);
			signoperator = new SignOpreator(pDigest, privateParam);
			break;
		}
		case SIG_RSA_SHA1:
		{
			SHA1Digest pDigest =  new SHA1Digest();
			RSAKeyParameters privateParam = KeyUtils.getRsaPrivateKey(pKey);
			signoperator = new SignOpreator(pDigest, privateParam);
			break;
		}
		case SIG_RSA_SHA256:
		{
			SHA256Digest pDigest =  new SHA256Digest();
			RSAKeyParameters privateParam = KeyUtils.getRsaPrivateKey(pKey);
			signoperator = new SignOpreator(pDigest, privateParam);
			break;
		}
		case SIG_RSA_SHA512:
		{
			SHA512Digest pDigest =  new SHA512Digest();
			RSAKeyParameters privateParam = KeyUtils.getRsaPrivateKey(pKey);
			signoperator = new SignOpreator(pDigest, privateParam);
			break;
		}
		
		case SIG_SM2_SM3:
		{
			// SM2 signing pairs SM3 with the SM2 private-key parser; every other case uses RSA.
			SM3Digest pDigest =  new SM3Digest();
			SM2KeyParameters privateParam = KeyUtils.getSM2PrivateKey(pKey);
			signoperator = new SignOpreator(pDigest, privateParam);
			break;
		}
		
		default:
			throw new NoSuchAlgorithmException();
		}
		
		return signoperator;
	}

	@Override
	public byte[] BOC_SignData(SignOpreator pSignHandle, byte[] pHashValue) {
		// pHashValue goes straight to the operator's Signer, and its result is returned as is.
		return pSignHandle.Signer(pHashValue);
	}

	@Override
	public VerifyOpreator BOC_VerifyInit(int ver_type, byte[] pKey) {
		VerifyOpreator verifyoperator = null;
		
		// Unlike the other Init methods, an unknown code here returns null instead of throwing, so
		// the result must be checked before BOC_VerifySign.
		switch (ver_type) {
		case SIG_RSA_MD5:
		{
			MD5Digest pDigest =  new MD5Digest();
			RSAKeyParameters publicParam = KeyUtils.getRsaPublicKey(pKey);
			verifyoperator = new VerifyOpreator(pDigest, publicParam);
			break;
		}
		case SIG_RSA_SHA1:
		{
			SHA1Digest pDigest =  new SHA1Digest();
			RSAKeyParameters publicParam = KeyUtils.getRsaPublicKey(pKey);
			verifyoperator = new VerifyOpreator(pDigest, publicParam);
			break;
		}
		case SIG_RSA_SHA256:
		{
			SHA256Digest pDigest =  new SHA256Digest();
			RSAKeyParameters publicParam = KeyUtils.getRsaPublicKey(pKey);
			verifyoperator = new VerifyOpreator(pDigest, publicParam);
			break;
		}
		case SIG_RSA_SHA512:
		{
			SHA512Digest pDigest =  new SHA512Digest();
			RSAKeyParameters publicParam = KeyUtils.getRsaPublicKey(pKey);
			verifyoperator = new VerifyOpreator(pDigest, publicParam);
			break;
		}
		
		case SIG_SM2_SM3:
		{
			SM3Digest pDigest =  new SM3Digest();
			SM2KeyParameters publicParam = KeyUtils.getSM2PublicKey(pKey);
			verifyoperator = new VerifyOpreator(pDigest, publicParam);
			break;
		}
		
		default:
			return null;
		}
		
		return verifyoperator;
	}

	@Override
	public int BOC_VerifySign(VerifyOpreator pSignHandle, byte[] pSigndata,
			byte[] pHashValue, byte[] pSoftSign) {
		// The hash value must reach the operator before Verify checks pSoftSign; Verify's result
		// code is returned unchanged.
		pSignHandle.update(pHashValue);
		return pSignHandle.Verify(pSoftSign);
	}
	
}
