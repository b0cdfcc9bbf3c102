/*
 * Binds the AES block engine to SymGenalEngine, which checks and applies the mode and padding
 * names.
 */
package com.alnelix.crypto.engines;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

// AES by mode and padding name.
public class AES extends SymGenalEngine
{
    public AES(String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        super(AESEngine.newInstance(), mode, padding);
    }
}
