/*
 * Public SM2 key holding the curve point Q; its base marks it public and ties it to sm2p256v1.
 */
package com.alnelix.crypto.params;

import com.alnelix.math.ec.ECPoint;

// SM2 public key: the point Q.
public class SM2PublicKeyParameters extends SM2KeyParameters
{
    private final ECPoint Q;

    public SM2PublicKeyParameters(ECPoint Q)
    {
        super(false);
        this.Q = Q;
    }

    public ECPoint getQ()
    {
        return Q;
    }
}
