/*
 * Loads MSDK settings from the asset file ten.ini into static fields.
 * TencentLoginMainView.initMSDK reads these fields, so this must run first. If the asset cannot be
 * opened, the stack trace is printed and the method returns with the fields unchanged.
 */
package com.bellalio.game.sdk.view.tencent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TencentData {
	
	public static String qqAppId;// 分配给游戏的QQ账号ID
	public static String qqAppKey;
	public static String wxAppId;// 分配给游戏的微信账号ID
	public static String msdkKey;
	public static String offerId;
	public static String LOCAL_ACTION;
	public static String paykey;
	public static String testFlag;
	public static String msdkEnv;
	public static int payRate;
	
	//读ini
	public static void getMsdkData(Context context)throws IOException{		
		InputStream is= null;
		BufferedReader in=null;
		try {
			is = context.getAssets().open("ten.ini");
			in= new BufferedReader(new InputStreamReader(is));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(in==null){
			return;
		}
		String temp = null;
		try {
			// Each line is matched by substring, and the first branch that matches wins. The value
			// is everything after the first '=': "payRate=10" gives 10. A matching line with no
			// '=' gives indexOf -1, so +1 = 0 and the whole line becomes the value.
			while((temp=in.readLine())!=null){
				if(temp.contains("qqAppId")){
					qqAppId = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("qqAppKey")){
					qqAppKey = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("wxAppId")){
					wxAppId = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("msdkKey")){
					msdkKey = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("offerId")){
					offerId = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("LOCAL_ACTION")){
					LOCAL_ACTION = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("paykey")){
					paykey = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("testFlag")){
					testFlag = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("msdkEnv")){
					msdkEnv = temp.substring(temp.indexOf("=")+1);
				}else if(temp.contains("payRate")){
					// A value that is not an integer throws NumberFormatException, which is not
					// caught here.
					payRate = Integer.parseInt(temp.substring(temp.indexOf("=")+1));
				}
			}
			in.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in!=null){
				in.close();
			}
		}
		
	}
}
