/*
 * Produces signatures with an RSA or SM2 key. The constructor builds the matching digest signer
 * around the given digest and initialises it for signing. Both Signer methods return the
 * signature, or print any exception and return null.
 */
package com.alnelix.crypto.api.Asymmetric;

import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.Digest;
import com.alnelix.crypto.Signer;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;
import com.alnelix.crypto.signers.RSADigestSigner;
import com.alnelix.crypto.signers.SM2DigestSigner;

public class SignOpreator
{
    public Signer sigobj = null;
    
    public SignOpreator(Digest digest,CipherParameters key)
    {
        if(key instanceof RSAKeyParameters)
        {
            sigobj = new RSADigestSigner(digest);
            sigobj.init(true, key);
        }
        else if(key instanceof SM2KeyParameters )
        {
            sigobj = new SM2DigestSigner(digest, null);
            sigobj.init(true, key);
            
        }
    }
    
    /**
     * Signs whatever was already fed through sigobj.update; no data is added here.
     */
    public byte[] Signer()
    {
        try
        {
            return sigobj.generateSignature();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public byte[] Signer(byte[] in)
    {
        // A null input returns null without touching the signer state.
        if(in == null)
        {
            return null;
        }
        try
        {
            sigobj.update(in, 0, in.length);
            return sigobj.generateSignature();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
}
