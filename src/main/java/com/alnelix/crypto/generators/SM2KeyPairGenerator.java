/*
 * Generates SM2 key pairs with the generic EC generator on sm2p256v1 and returns them as SM2 key
 * objects.
 */
package com.alnelix.crypto.generators;

import com.alnelix.crypto.AsymmetricCipherKeyPair;
import com.alnelix.crypto.engines.core.SM2CoreEngine;
import com.alnelix.crypto.params.ECKeyGenerationParameters;
import com.alnelix.crypto.params.ECPrivateKeyParameters;
import com.alnelix.crypto.params.ECPublicKeyParameters;
import com.alnelix.crypto.params.SM2PrivateKeyParameters;
import com.alnelix.crypto.params.SM2PublicKeyParameters;

import java.math.BigInteger;
import java.security.SecureRandom;

// SM2 key pairs on sm2p256v1, d in [1, n-2].
public class SM2KeyPairGenerator extends ECKeyPairGenerator
{
    public void init()
    {
        // init must run before generateKeyPair; it sets the shared domain and a fresh
        // SecureRandom.
        init(new ECKeyGenerationParameters(SM2CoreEngine.DOMAIN, new SecureRandom()));
    }

    @Override
    public AsymmetricCipherKeyPair generateKeyPair()
    {
        AsymmetricCipherKeyPair pair = super.generateKeyPair();
        return new AsymmetricCipherKeyPair(new SM2PublicKeyParameters(((ECPublicKeyParameters) pair.getPublic()).getQ()),
                new SM2PrivateKeyParameters(((ECPrivateKeyParameters) pair.getPrivate()).getD()));
    }

    @Override
    protected boolean isOutOfRangeD(BigInteger d, BigInteger n)
    {
        // Checking against n-1 rather than n also rejects d = n-1, because SM2 signing inverts 1 +
        // d modulo n and n-1 would make that 0.
        return super.isOutOfRangeD(d, n.subtract(ONE));
    }
}
