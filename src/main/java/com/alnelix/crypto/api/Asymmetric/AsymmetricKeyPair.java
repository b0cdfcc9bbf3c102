/*
 * Holds an asymmetric public/private parameter pair and tags it with an algorithm name taken from
 * the public parameter's type; the key export methods in BocAsymmetricCrypt read that tag to pick
 * a byte layout.
 */
package com.alnelix.crypto.api.Asymmetric;

import com.alnelix.crypto.AsymmetricCipherKeyPair;
import com.alnelix.crypto.params.AsymmetricKeyParameter;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;

public class AsymmetricKeyPair extends AsymmetricCipherKeyPair {

	public String AlgName = null;

	public AsymmetricKeyPair(AsymmetricKeyParameter publicParameter,
			AsymmetricKeyParameter privateParameter) {
		super(publicParameter, privateParameter);
		// RSA is tested first, then SM2; any other parameter type is tagged "EC", and a pair with
		// that tag makes BOC_GetPublicKey and BOC_GetPrivateKey return null.
		if(publicParameter instanceof RSAKeyParameters)
			AlgName = "RSA";
		else if(publicParameter instanceof SM2KeyParameters)
			AlgName = "SM2";
		else
			AlgName = "EC";
	}
	
	public String getAlgName(){
		return AlgName;
	}

}
