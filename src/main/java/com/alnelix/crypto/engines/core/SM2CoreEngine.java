/*
 * Holds the shared sm2p256v1 domain parameters and converts SM2 key objects into the EC key
 * objects that the generic engines expect.
 */
package com.alnelix.crypto.engines.core;

import com.alnelix.asn1.gm.GMNamedCurves;
import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.params.ECDomainParameters;
import com.alnelix.crypto.params.ECKeyParameters;
import com.alnelix.crypto.params.ECPrivateKeyParameters;
import com.alnelix.crypto.params.ECPublicKeyParameters;
import com.alnelix.crypto.params.SM2PrivateKeyParameters;
import com.alnelix.crypto.params.SM2PublicKeyParameters;
import com.alnelix.math.ec.ECCurve;

// The SM2 curve sm2p256v1, and SM2 keys as Bouncy Castle EC keys.
public class SM2CoreEngine
{
    public static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    public static final ECCurve Curve = DOMAIN.getCurve();

    public static ECKeyParameters toEC(CipherParameters key)
    {
        // Anything that is not an SM2 public key is cast to an SM2 private key, so any other
        // parameter type throws ClassCastException.
        if (key instanceof SM2PublicKeyParameters)
            return new ECPublicKeyParameters(((SM2PublicKeyParameters) key).getQ(), DOMAIN);
        return new ECPrivateKeyParameters(((SM2PrivateKeyParameters) key).getD(), DOMAIN);
    }
}
