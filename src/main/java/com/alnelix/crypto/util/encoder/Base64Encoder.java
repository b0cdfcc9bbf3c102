package com.alnelix.crypto.util.encoder;

// Base64 coder: Bouncy Castle's, under the name the library imports.
public class Base64Encoder extends com.alnelix.util.encoders.Base64Encoder
{
}
