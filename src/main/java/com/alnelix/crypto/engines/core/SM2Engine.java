/*
 * Adapts the generic SM2 engine, fixed to C1C3C2 output, so that it accepts SM2 key objects.
 */
package com.alnelix.crypto.engines.core;

import com.alnelix.crypto.AsymmetricBlockCipher;
import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.params.ParametersWithRandom;

import java.security.SecureRandom;

// SM2 encryption (ciphertext C1C3C2) on bare SM2 keys.
public class SM2Engine extends com.alnelix.crypto.engines.SM2Engine implements AsymmetricBlockCipher
{
    public SM2Engine()
    {
        super(Mode.C1C3C2);
    }

    @Override
    public void init(boolean forEncryption, CipherParameters param)
    {
        // Encryption gets a fresh SecureRandom for its per-message random value; decryption uses
        // the key alone.
        CipherParameters key = SM2CoreEngine.toEC(param);
        super.init(forEncryption, forEncryption ? new ParametersWithRandom(key, new SecureRandom()) : key);
    }

    public int getInputBlockSize()
    {
        // Both block sizes report Integer.MAX_VALUE, so callers see no block limit.
        return Integer.MAX_VALUE;
    }

    public int getOutputBlockSize()
    {
        return Integer.MAX_VALUE;
    }
}
