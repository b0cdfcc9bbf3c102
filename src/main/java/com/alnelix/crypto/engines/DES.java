/*
 * Binds the DES block engine to SymGenalEngine, which checks and applies the mode and padding
 * names.
 */
package com.alnelix.crypto.engines;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

// DES by mode and padding name.
public class DES extends SymGenalEngine
{
    public DES(String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        super(new DESEngine(), mode, padding);
    }
}
