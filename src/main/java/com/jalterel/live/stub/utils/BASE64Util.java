/*
 * Converts strings to and from Base64 through the com.rt encoder and decoder.
 */
package com.jalterel.live.stub.utils;

import com.rt.BASE64Decoder;
import com.rt.BASE64Encoder;

import java.io.IOException;

public class BASE64Util {
	/**
	 *  * 解密  * 
	 * @param key  
	 * @return  
	 */
	public static String decryptBASE64(String key) {
		String decode = null;
		try {
			// Decoded bytes are read as UTF-8; on an IOException null is returned.
			decode = new String(new BASE64Decoder().decodeBuffer(key),"utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return decode;
	}
	
	/**
	 *  * 加密  * 
	 * @param key  
	 * @return  
	 */
	public static String encryptBASE64(String key) {
		// If encoding throws, the input is returned unchanged.
		String result = key;
		try {
			result = (new BASE64Encoder()).encodeBuffer(key.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
