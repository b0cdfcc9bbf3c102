/*
 * Binds the SM4 block engine to SymGenalEngine, which checks and applies the mode and padding
 * names.
 */
package com.alnelix.crypto.engines;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

// SM4 by mode and padding name.
public class SM4 extends SymGenalEngine
{
    public SM4(String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        super(new SM4Engine(), mode, padding);
    }
}
