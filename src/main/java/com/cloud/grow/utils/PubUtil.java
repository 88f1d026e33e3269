/*
 * Collects static helpers used across the app: input checks, string and time formatting, JSON
 * status codes, QR-scan routing, double-click guarding, image loader options and a process-wide
 * SQLite connection. getDataBaseHelper must run once first, since it alone opens the static
 * database that the insert, query and delete methods use; those methods map MyFarm objects to the
 * first table and ChatMsg objects to the second.
 */
package com.cloud.grow.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.grow.activity.CodePayDealActivity;
import com.cloud.grow.sqlite.DataBaseHelper;
import com.cloud.grow.vo.ChatMsg;
import com.cloud.grow.vo.MyFarm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatabex.grow.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import leaf.mo.utils.LL;

import org.json.JSONException;
import org.json.JSONObject;

public class PubUtil {
	
	
    /**
     * Time of the last click accepted by isFastDoubleClick; starts at 0 and is shared by every
     * caller, so a click on one screen also throttles another.
     */
    private static long lastClickTime;
	
	public final static String uuid = "636A97398E13FF744C2A21E9987AB271A36E3122EC7A9B960A9EF0F6103A9628";

	
	public static boolean StartTask = false;
	
	public static boolean StartApp = false;	//是否程序已经启动过
	
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The same placeholder shows while loading and on failure, images are cached in memory and on
	 * disk, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions options_h = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.considerExifParams(true) 
		.showImageOnFail(R.drawable.icon_nongmin)
		.showImageOnLoading(R.drawable.icon_nongmin)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
	
	public static DisplayImageOptions options_h2= new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true) 
	.considerExifParams(true) 
	.showImageOnFail(R.drawable.loading)
	.showImageOnLoading(R.drawable.loading)
	.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	.build();
	
	/**
	 * Null until getDataBaseHelper first runs; the helpers below use it directly and throw
	 * NullPointerException if called earlier.
	 */
	private static SQLiteDatabase database;
	private static DataBaseHelper basehelper;
	/**
	 * 显示单条toast
	 * @param context
	 * @param content
	 */
	public static void ShowText(Context context , String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 手机号码验证
	 * @param phone
	 * @return true为正确
	 */
	public static boolean isMobile(String phone){
		// matches() needs the whole string to fit: a 1 followed by exactly ten digits, so
		// "12345678901" passes while "+8612345678901" or any 12-digit string fails; a null phone
		// throws.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(phone);	
		return m.matches();
	}
	
	/**
	 * 账号密码验证
	 * @param account
	 * @param pwd
	 * @return true为为空
	 */
	public static boolean isNull(String account , String pwd){
		// Whitespace-only values count as empty because of trim(), e.g. ("a", "  ") returns true.
		if(account==null||pwd==null||"".equals(account.trim())||"".equals(pwd.trim())){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 账号密码验证
	 * @param account
	 * @param pwd
	 * @return true为为空
	 */
	public static boolean isNull(String account , String pwd , String pwda){
		if(account==null||pwd==null||pwda==null||"".equals(account.trim())||"".equals(pwd.trim())||"".equals(pwda.trim())){
			return true;
		}
		return false;
	}
	/**
	 *  解析中文url
	 * */
	public static String parseChineseUrl(String WebUrl){
		String result =WebUrl;
		try {
			result = URLEncoder.encode(WebUrl, "UTF-8");
			result=result.replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=").replace("%26", "&").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static DataBaseHelper getDataBaseHelper(Context context) {
		// Opens the database only on the first call and keeps it for the process; later calls
		// ignore their context and return the same helper.
		if (basehelper == null) {
			basehelper = new DataBaseHelper(context);
			database = basehelper.getReadableDatabase();
		}
		return basehelper;
	}
	
	/**
	 * 添加到sqlite数据库
	 * @param dataList
	 */
	public static void setSQLite(ArrayList<MyFarm> dataList){
		int size = dataList.size();
		for(int i = 0;i < size;i ++){
			MyFarm myfram = dataList.get(i);
			ContentValues contentValues = new ContentValues();
			// Each row keeps the item's own id as _id; SQLiteDatabase.insert returns -1 on a
			// constraint failure instead of throwing, so a duplicate id is skipped silently.
			contentValues.put("_id", myfram.getId());
			contentValues.put("kinds", myfram.getKinds());
			contentValues.put("counts", myfram.getCounts());
			contentValues.put("quantifier", myfram.getQuantifier());
			LL.i("sql--"+myfram.getQuantifier());
			// 再将ContentValues，作为参数，交给insert()方法执行插入数据到表中
			database.insert(DataBaseHelper.DATABASAE_NAME, null,
					contentValues);
		}
		LL.i("SET DATA SUCCESS");
	}
	/**
	 * 获取数据库数据
	 * @return
	 */
	public static ArrayList<MyFarm> getSQLite(){
		ArrayList<MyFarm> dataList = new ArrayList<MyFarm>();
		// An empty column array makes the query select every column, and with a null selection all
		// rows are returned.
		Cursor cursor = database.query(DataBaseHelper.DATABASAE_NAME, new String[]{}, null,
				new String[]{}, null, null, null);
		MyFarm myfram;
		while (cursor.moveToNext()) {
			myfram=new MyFarm();
			myfram.setId(cursor.getString(cursor.getColumnIndex("_id")));
			myfram.setKinds(cursor.getString(cursor.getColumnIndex("kinds")));
			myfram.setCounts(cursor.getString(cursor.getColumnIndex("counts")));
			myfram.setQuantifier(cursor.getString(cursor.getColumnIndex("quantifier")));
			dataList.add(myfram);
		}
		cursor.close();
		return dataList;
	}
	
	
	public static void clearSQLiteData(){
		// Empties both tables but keeps them, so later inserts need no re-creation.
		database.execSQL("delete from  "+DataBaseHelper.DATABASAE_NAME);
		database.execSQL("delete from  "+DataBaseHelper.DATABASAE_NAME2);
	} 

	public static  String parsingAssest(String url_json,Context mAplicationContext) {  
        String JsonStr=null;  
        try {  
            // Reads the asset into one buffer sized by available() and decodes it as UTF-8;
            // returns null when the asset cannot be opened or read.
            InputStream   in = mAplicationContext.getResources().getAssets().open(url_json);  
           int size=in.available();  
            byte[] buffer=new byte[size];  
            in.read(buffer);  
           in.close();  
            JsonStr=new String(buffer,"utf-8");  
              
        } catch (UnsupportedEncodingException e) 
        {  
            e.printStackTrace();  
        }
		catch (IOException e) {  
            e.printStackTrace();  
        }  
        return JsonStr;  
          
    } 
	//数据库存取消息记录
	public static void setSQLite2(ChatMsg chatMsg,String questionId,String uuid){
		// 得到ContentValues对象
		ContentValues contentValues = new ContentValues();
		// _id is left out so SQLite assigns the next row id; the two Boolean values are stored as
		// 1 or 0, which getSQLite2 turns back through getBoolean.
		contentValues.put("msgStr", chatMsg.getMsgStr());
		contentValues.put("msgTime", chatMsg.getMsgTime());
		contentValues.put("msgPath", chatMsg.getMsgPath());
		contentValues.put("msgUrl", chatMsg.getMsgUrl());
		contentValues.put("voiceLength", chatMsg.getVoiceLength());
		contentValues.put("name", chatMsg.getName());
		contentValues.put("nameLevel", chatMsg.getNameLevel());
		contentValues.put("picturePath", chatMsg.getPhotoPath());
		contentValues.put("msgType", chatMsg.getMsgType());
		contentValues.put("isVoicePlay", chatMsg.isVoicePlay());
		contentValues.put("isSend", chatMsg.isSend());
		contentValues.put("questionUUID", questionId);
		contentValues.put("uUUID", uuid);
		// 再将ContentValues，作为参数，交给insert()方法执行插入数据到表中
		database.insert(DataBaseHelper.DATABASAE_NAME2, null,
				contentValues);
		LL.i("SET DATA SUCCESS");
	}
	
	public static ArrayList<ChatMsg> getSQLite2(String where,String id){
		ArrayList<ChatMsg> dataList = new ArrayList<ChatMsg>();
		// where must hold exactly one ? placeholder, filled with id, e.g. "questionUUID=?" with a
		// question id.
		Cursor cursor = database.query(DataBaseHelper.DATABASAE_NAME2, new String[]{}, where,
				new String[]{id}, null, null, null);
		ChatMsg charMsg;
		while (cursor.moveToNext()) {
			charMsg=new ChatMsg();
			charMsg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			charMsg.setMsgPath(cursor.getString(cursor.getColumnIndex("msgPath")));
			charMsg.setMsgStr(cursor.getString(cursor.getColumnIndex("msgStr")));
			charMsg.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
			charMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
			charMsg.setMsgUrl(cursor.getString(cursor.getColumnIndex("msgUrl")));
			charMsg.setName(cursor.getString(cursor.getColumnIndex("name")));
			charMsg.setNameLevel(cursor.getString(cursor.getColumnIndex("nameLevel")));
			charMsg.setPhotoPath(cursor.getString(cursor.getColumnIndex("picturePath")));
			charMsg.setSend(getBoolean(cursor.getInt(cursor.getColumnIndex("isSend"))));
			charMsg.setVoicePlay(getBoolean(cursor.getInt(cursor.getColumnIndex("isVoicePlay"))));
			// voiceLength is stored as text but read with getInt, so SQLite converts it, e.g. "12"
			// to 12.
			charMsg.setVoiceLength((cursor.getInt(cursor.getColumnIndex("voiceLength"))));
			dataList.add(charMsg);
		}
		cursor.close();
		return dataList;
	}
	
	/**
	 * 将0,1变为false和true
	 * @param toBoolean
	 * @return
	 */
	public static boolean getBoolean(int toBoolean){
		if(1 == toBoolean){
			return true;
		}else{
			return false;
		}
	}
	
	 public static String systemDay(){
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	    	Date date= new Date();  
	    	String time = df.format(date); 
	    	// Formats today as yyyy-MM-dd and keeps the third part, the two-digit day of the
	    	// month, e.g. "07" on the seventh.
	    	return time.split("-")[2];
	}
	/**
	 * 判断字符串是否为空
	 * @param text
	 */
	public static boolean isNotEmptyString(String text){
		boolean restult=false;
		if(text!=null){
			// All whitespace is stripped first, so a run of spaces and line breaks, or " nu ll ",
			// counts as empty just like "null".
			text= text.replaceAll("\\s*", "");
			if(!"".equals(text) && !"null".equals(text)){
				restult=true;
			}
		}
		return restult;
	}
	/**
	 * 去除空格回车换行
	 * @param text
	 */
	public static String getNullcharacterStr(String text){
		if(text!=null){
			text= text.replaceAll("\\s*", "");
		}
		else{
			text ="";
		}
		return text;
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	
	/**
	 * 获取传来的时间格式
	 * @return
	 */
	public static String getStringToday(String currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// currentTime must be epoch milliseconds as decimal text; anything else throws
		// NumberFormatException.
		String dateString = formatter.format(new Date(Long.valueOf(currentTime)));
		return dateString;
	}
	 /**
     * 获取状态码
     *
     * @param rsStr
     * @return
     */
    public static int getCode(String rsStr) {
        // Returns 0 for an empty string, invalid JSON or a missing or non-integer "code"; a null
        // rsStr throws NullPointerException.
        Integer code = 0;
        if (!rsStr.isEmpty()){
            try {
                JSONObject json = new JSONObject(rsStr);
                code = json.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
       return code;
    }
	
    public static boolean checkApkExist(Context context, String packageName) {
        if (isNotEmptyString(packageName)) {
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept; a
                // blank name skips the lookup and gives false.
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }else {
            return false;
        }

    }

	public static String getTime(String time) {
		String backStr = "";
		try {
			String timestr;
			// Texts longer than 18 characters are taken as "yyyy-MM-dd HH:mm:ss" and cut to those
			// 19 characters; shorter ones are parsed as epoch milliseconds and formatted the same
			// way.
			if (time.length() > 18) {
				timestr = time.substring(0, 19);
			} else {
				timestr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(Long.valueOf(time)));
			}

			// 字符串转换为时间
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date startTime = simpleDateFormat.parse(timestr);

			// 获取现在的时间
			Date endTime = new Date(System.currentTimeMillis());

			// 分钟  1000ms（1秒）*60=60秒（1分钟）
			long minutenum = (endTime.getTime() - startTime.getTime()) / 1000 / 60;
			// 获取小时
			long hournum = (endTime.getTime() - startTime.getTime()) / 1000 / 60 / 60;

			// Both counts use integer division: 150 minutes ago gives "2小时前", up to 12 h 59 min
			// stays in range, and older times show the date part. A time up to 59 minutes ahead
			// gives hournum 0 and a negative minute count, so "刚刚"; more than an hour ahead shows
			// the date. Any failure returns "".
			if (hournum >= 0 && hournum <= 12) {

				if (hournum < 1) {
					if (minutenum < 1) {
						backStr = "刚刚";
					} else {
						backStr = minutenum + "分钟前";
					}
				} else {
					backStr = hournum + "小时前";
				}

			} else {
				backStr = timestr.substring(0, 10);
			}
		} catch (Exception e) {
		}

		return backStr;

	}

	/**
	 * 处理扫码结果
	 * @param context
	 * @param result
	 */
	public static void isCodeResult(Context context, String result) {
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(context, "扫描出错啦,请重新扫描", Toast.LENGTH_SHORT).show();
		} else if (!result.startsWith("http://") && !result.startsWith("https://")) {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		} else if (result.startsWith("http://app.shop.example/v1/point/getQRCode")) {
			// 积分二维码转到积分交易页面
			String deal = result.replace("http://app.shop.example/v1/point/getQRCode",
					"http://app.shop.example/v1/point/pointDeal");
			Intent intent = new Intent(context, CodePayDealActivity.class);
			intent.putExtra("deal", deal);
			context.startActivity(intent);
		} else {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
		}
	}

	/**
	 * 防止1秒内重复点击
	 * @return true为重复点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Within 1000 ms of the last accepted click it returns true without updating
		// lastClickTime, so clicks at 0, 600 and 1100 ms give false, true, false; the same
		// millisecond (timeD 0) is not treated as a repeat.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 隐藏系统导航栏
	 * @param activity
	 */
	public static void hideMZSystemBack(Activity activity) {
		// setSystemUiVisibility exists from API level 14, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.getWindow().getDecorView().setSystemUiVisibility(2);
		}
	}

	/**
	 * 显示系统导航栏
	 * @param activity
	 */
	public static void showMZSystemBack(Activity activity) {
		if (Build.VERSION.SDK_INT >= 14) {
			activity.getWindow().getDecorView().setSystemUiVisibility(0);
		}
	}

}
