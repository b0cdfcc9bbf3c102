package com.alnelix.crypto.util.encoder;

// Hex coder: Bouncy Castle's, under the name the library imports.
public class Hex extends com.alnelix.util.encoders.Hex
{
}
