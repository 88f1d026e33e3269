// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare). show() shares to the
// platform named by the Java system property sharesdk.share.platform (default "Wechat"; "QZone", "QQ",
// "WechatMoments" also) and then, on the main thread, calls the completion callback current at that time.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OnekeyShare {
	public interface OnCompleteCallBack {
		void onComplete(String platformName);
	}

	private String title, titleUrl, text, site, siteUrl, imagePath;
	private OnCompleteCallBack callBack;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setOnCompleteCallBack(OnCompleteCallBack callBack) {
		this.callBack = callBack;
	}

	public void show(Context context) {
		final String platform = System.getProperty("sharesdk.share.platform", "Wechat");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("OnekeyShare", "share to " + platform + ": " + title + " | " + titleUrl + " | " + text + " | " + site + " "
						+ siteUrl + " | image " + imagePath);
				if (callBack != null) {
					callBack.onComplete(platform);
				}
			}
		});
	}
}
