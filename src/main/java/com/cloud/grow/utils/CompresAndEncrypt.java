/*
 * Turns a server response string into plain text: strData reads the JSON field "compressed",
 * passes the whole string to GzipUtil.unCompress when it is "true", then decodes the result with
 * GrowEncrypt. Each step catches and prints its checked exception and yields null instead of an
 * error.
 */
package com.cloud.grow.utils;

import com.grow.data.GrowEncrypt;
import com.grow.data.GzipUtil;
import com.grow.util.Md5Util;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验
 *
 */
public class CompresAndEncrypt {
	
	public static String strData(String rs){
		
		String rsStr = null;
		try {
			String re = null;
			JSONObject js = new JSONObject(rs);
			// A missing "compressed" key throws JSONException, so strData returns null; any value
			// other than the exact text "true" skips decompression.
			if(js.getString("compressed").equals("true")){
				re=decompress(rs);
			}else{
				re=rs;
			}
			rsStr=decrypt(re);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rsStr;
	}
	
	/**
	 * 解压
	 * @param rs
	 * @return
	 */
	private static String decompress(String rs){
		
		String unzipped = null;
		try {
			unzipped = GzipUtil.unCompress(rs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return unzipped;
	}
	
	
	/**
	 * 解密
	 * @param rs
	 * @return
	 */
	private static String decrypt(String rs){

		String decoded = null;
		try {
			String key = "";
			GrowEncrypt ge = new GrowEncrypt(key);
			decoded = ge.decode(rs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	/** 将字符串进行MD5编码，失败时返回null */ 
	public static String transformMD5(String input){
		String result=null;
		try{
			result=Md5Util.encode(input);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
}
