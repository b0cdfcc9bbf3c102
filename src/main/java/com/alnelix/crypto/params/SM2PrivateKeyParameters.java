/*
 * Private SM2 key holding the scalar d; its base marks it private and ties it to sm2p256v1.
 */
package com.alnelix.crypto.params;

import java.math.BigInteger;

// SM2 private key: the number d.
public class SM2PrivateKeyParameters extends SM2KeyParameters
{
    private final BigInteger d;

    public SM2PrivateKeyParameters(BigInteger d)
    {
        super(true);
        this.d = d;
    }

    public BigInteger getD()
    {
        return d;
    }
}
