/*
 * Base for SM2 keys, fixing every key's domain to the shared sm2p256v1 parameters.
 */
package com.alnelix.crypto.params;

import com.alnelix.crypto.engines.core.SM2CoreEngine;

// An SM2 key on sm2p256v1.
public abstract class SM2KeyParameters extends ECKeyParameters
{
    protected SM2KeyParameters(boolean isPrivate)
    {
        super(isPrivate, SM2CoreEngine.DOMAIN);
    }
}
