/*
 * Base64-encodes or decodes the first len bytes of an array, depending on flag. The output is
 * collected in a byte stream and returned as a new array.
 */
package com.alnelix.crypto.api;

import com.alnelix.crypto.util.encoder.Base64Encoder;

import java.io.ByteArrayOutputStream;

public class BocCoder implements Base64Interface{
	
	//Flag Code
	final public static int ENCODE = 0;
	final public static int DECODE = 1;

	
	@Override
	public byte[] BOC_Base64(byte[] pDataIn, int len, int flag)	throws Exception {
		//check param
		if((pDataIn == null) || (len == 0) || (pDataIn.length < len))
			throw new Exception ("Param is not correct");
		
		// ret holds the count reported by the encoder; a count of zero is treated as a length
		// error.
		int ret = 0;
		Base64Encoder enc = new Base64Encoder();
		ByteArrayOutputStream out = new ByteArrayOutputStream(); 
		
		// Flag 0 encodes and flag 1 decodes; any other flag throws.
		switch(flag) {
			case ENCODE:
				ret = enc.encode(pDataIn, 0, len, out);
				break;
				
			case DECODE:
				ret = enc.decode(pDataIn, 0, len, out);
				break;
				
			default:
				throw new Exception("Unknown FlagCode:" + flag);
		}
		
		if(ret > 0){
			return out.toByteArray();
		}
		throw new Exception("data length is not correct");
	}

}
