/*
 * Checks RSA or SM2 signatures. The constructor initialises a digest signer for verification,
 * update feeds the signed message, and Verify then checks the given signature against it.
 */
package com.alnelix.crypto.api.Asymmetric;

import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.Digest;
import com.alnelix.crypto.Signer;
import com.alnelix.crypto.params.RSAKeyParameters;
import com.alnelix.crypto.params.SM2KeyParameters;
import com.alnelix.crypto.signers.RSADigestSigner;
import com.alnelix.crypto.signers.SM2DigestSigner;

public class VerifyOpreator
{
    public Signer verifyobj = null;
    
    public VerifyOpreator(Digest digest, CipherParameters key)
    {
        if(key instanceof RSAKeyParameters)
        {
            verifyobj = new RSADigestSigner(digest);
            verifyobj.init(false, key);
        }
        else if(key instanceof SM2KeyParameters )
        {
            verifyobj = new SM2DigestSigner(digest, null);
            verifyobj.init(false, key);
            
        }
    }
    
    public int Verify(byte[] in)
    {
        // Returns 0 for a valid signature and -1 otherwise; the whole message must be passed
        // through update first.
        return verifyobj.verifySignature(in)?0:-1;
    }
    
    public void update(byte[] in)
    {
        verifyobj.update(in, 0, in.length);        
    }
}
