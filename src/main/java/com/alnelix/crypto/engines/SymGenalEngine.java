/*
 * Wraps a block engine as a buffered cipher chosen by mode and padding name. The constructor fixes
 * the engine chain and init keys it for one direction. update and doFinal then feed bytes through
 * that same cipher, so init must come first and doFinal ends a message. Bouncy Castle exceptions
 * are rethrown as their java.security and javax.crypto counterparts.
 */
package com.alnelix.crypto.engines;

import com.alnelix.crypto.BlockCipher;
import com.alnelix.crypto.BufferedBlockCipher;
import com.alnelix.crypto.CipherParameters;
import com.alnelix.crypto.DataLengthException;
import com.alnelix.crypto.DefaultBufferedBlockCipher;
import com.alnelix.crypto.InvalidCipherTextException;
import com.alnelix.crypto.modes.CBCBlockCipher;
import com.alnelix.crypto.paddings.ISO10126d2Padding;
import com.alnelix.crypto.paddings.PKCS7Padding;
import com.alnelix.crypto.paddings.PaddedBufferedBlockCipher;
import com.alnelix.crypto.paddings.X923Padding;
import com.alnelix.crypto.paddings.ZeroBytePadding;
import com.alnelix.crypto.params.KeyParameter;
import com.alnelix.crypto.params.ParametersWithIV;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// Block cipher by mode ("ECB", "CBC") and padding name, on a Bouncy Castle engine.
public abstract class SymGenalEngine
{
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    private final boolean cbc;
    private final BufferedBlockCipher cipher;

    protected SymGenalEngine(BlockCipher engine, String mode, String padding) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // ECB uses the engine as given and CBC wraps it; any other mode name throws
        // NoSuchAlgorithmException. Mode and padding names are both matched ignoring case.
        cbc = "CBC".equalsIgnoreCase(mode);
        if (cbc)
            engine = CBCBlockCipher.newInstance(engine);
        else if (!"ECB".equalsIgnoreCase(mode))
            throw new NoSuchAlgorithmException("UnKnownMode:" + mode);
        // NoPadding accepts only whole blocks; each other name wraps the engine in a padded cipher
        // using that scheme.
        if ("NoPadding".equalsIgnoreCase(padding))
            cipher = new DefaultBufferedBlockCipher(engine);
        else if ("PKCS7Padding".equalsIgnoreCase(padding))
            cipher = new PaddedBufferedBlockCipher(engine, new PKCS7Padding());
        else if ("ZeroBytePadding".equalsIgnoreCase(padding))
            cipher = new PaddedBufferedBlockCipher(engine, new ZeroBytePadding());
        else if ("X9.23Padding".equalsIgnoreCase(padding))
            cipher = new PaddedBufferedBlockCipher(engine, new X923Padding());
        else if ("ISO10126-2Padding".equalsIgnoreCase(padding))
            cipher = new PaddedBufferedBlockCipher(engine, new ISO10126d2Padding());
        else
            throw new NoSuchPaddingException("UnKnownPadding:" + padding);
    }

    public void init(int opmode, byte[] key, byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        // Any opmode other than ENCRYPT_MODE decrypts. CBC needs an IV and refuses null, while ECB
        // ignores the iv argument. A key or IV that the engine rejects, such as one of the wrong
        // length, becomes InvalidKeyException.
        CipherParameters param = new KeyParameter(key);
        if (cbc)
        {
            if (iv == null)
                throw new InvalidAlgorithmParameterException("Param IV is null");
            param = new ParametersWithIV(param, iv);
        }
        try
        {
            cipher.init(opmode == ENCRYPT_MODE, param);
        }
        catch (IllegalArgumentException e)
        {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    public byte[] update(byte[] in) throws IllegalBlockSizeException
    {
        // Output is sized for the worst case and trimmed to what processBytes wrote, and bytes
        // short of a block stay buffered for the next call. With 16-byte blocks and an empty
        // buffer, 20 bytes in gives 16 bytes out and keeps 4.
        byte[] out = new byte[cipher.getUpdateOutputSize(in.length)];
        try
        {
            return Arrays.copyOf(out, cipher.processBytes(in, 0, in.length, out, 0));
        }
        catch (DataLengthException e)
        {
            throw new IllegalBlockSizeException(e.getMessage());
        }
    }

    public byte[] doFinal(byte[] in) throws IllegalBlockSizeException, BadPaddingException
    {
        // A null input just finishes the data already buffered.
        if (in == null)
            in = new byte[0];
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        try
        {
            int len = cipher.processBytes(in, 0, in.length, out, 0);
            // The buffered tail is padded or unpadded here, so AES encrypting 20 bytes with
            // PKCS7Padding yields 16 + 16 = 32 bytes. NoPadding with a partial block fails as
            // IllegalBlockSizeException, and bad padding on decrypt fails as BadPaddingException.
            return Arrays.copyOf(out, len + cipher.doFinal(out, len));
        }
        catch (DataLengthException e)
        {
            throw new IllegalBlockSizeException(e.getMessage());
        }
        catch (InvalidCipherTextException e)
        {
            throw new BadPaddingException(e.getMessage());
        }
    }
}
