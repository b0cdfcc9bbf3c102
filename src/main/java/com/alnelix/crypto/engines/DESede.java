/*
 * Binds the DESede block engine to SymGenalEngine, which checks and applies the mode and padding
 * names.
 */
package com.alnelix.crypto.engines;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

// DESede by mode and padding name.
public class DESede extends SymGenalEngine
{
    public DESede(String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        super(new DESedeEngine(), mode, padding);
    }
}
