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
	
	/**
	 * Reads the "compressed" flag from rs. When it is "true" the whole string is unzipped first,
	 * and decoding always follows. Returns null when rs is not JSON, when the key is absent, or
	 * when either step fails.
	 */
	public static String strData(String rs){
		
		String rsStr = null;
		try {
			String re = null;
			JSONObject js = new JSONObject(rs);
			if(js.getString("compressed").equals("true")){
				re=isCompres(rs);
			}else{
				re=rs;
			}
			rsStr=isEncrypt(re);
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
	private static String isCompres(String rs){
		
		String zipDev = null;
		try {
			zipDev = GzipUtil.unCompress(rs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return zipDev;
	}
	
	
	/**
	 * 解密
	 * @param rs
	 * @return
	 */
	private static String isEncrypt(String rs){

		String streamDev = null;
		try {
			String stream = "";
			GrowEncrypt ge = new GrowEncrypt(stream);
			streamDev = ge.decode(rs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return streamDev;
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
