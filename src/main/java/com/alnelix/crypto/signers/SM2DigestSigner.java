package com.alnelix.crypto.signers;

import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.Digest;
import com.alnelix.crypto.engines.core.SM2CoreEngine;
import com.alnelix.crypto.params.ParametersWithID;

// SM2 signatures (DER) on bare SM2 keys; a null user id means the default one.
public class SM2DigestSigner extends SM2Signer
{
    private final byte[] userId;

    public SM2DigestSigner(Digest digest, byte[] userId)
    {
        super(digest);
        this.userId = userId;
    }

    @Override
    public void init(boolean forSigning, CipherParameters param)
    {
        CipherParameters key = SM2CoreEngine.toEC(param);
        super.init(forSigning, userId == null ? key : new ParametersWithID(key, userId));
    }
}
