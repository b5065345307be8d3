/*
 * Converts strings to and from Base64 over their UTF-8 bytes without line breaks; for example "ab"
 * becomes "YWI=". Each method returns an empty string if UTF-8 is reported unsupported.
 */
package com.lordetra.dr.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 *Base64加解密
 */
public class Base64Utils {
	//加密
	public static String setEncryption(String value){
		String afterEncoder = "";
		try {
			byte[] arr = value.getBytes("utf-8");//指定编码格式
			afterEncoder = Base64.encodeToString(arr, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return afterEncoder;
    }

    //解码
    public static String setDecrypt(String value){
        String afterDecrypt = "";
        try {
            //先解码，在对字节进行编码
        	afterDecrypt = new String(Base64.decode(value,Base64.NO_WRAP),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return afterDecrypt;
    }
}
