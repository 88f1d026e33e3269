/*
 * Fetches share details from the server, draws a QR code for the share link, and lets the user
 * share it through OnekeyShare. setupViews shows a progress dialog. bindingData fetches a
 * SharedInfo and builds the QR bitmap on a worker thread, then posts a result code.
 * receptionMessage shows the bitmap and code and sets isWin, which enables the share button. After
 * a share completes, the platform is reported to the server as a numeric id.
 */
package com.cloud.grow.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.vo.SharedInfo;
import com.google.zxing.WriterException;
import com.quatabex.grow.R;
import com.zbar.lib.encode.EncodingHandler;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

public class TextShareActivity extends BaseHandlerActivity {

	private static final int SHARE_WIN = 0x97;

	@ViewInject(click = "click", id = R.id.ib_helpl_topBack)
	private TextView back;

	@ViewInject(click = "click", id = R.id.share)
	private TextView share;

	@ViewInject(id = R.id.code)
	private TextView code;

	@ViewInject(id = R.id.image)
	private ImageView image;

	@ViewInject(id = R.id.ll_code)
	private LinearLayout ll_code;

	/**
	 * Starts as an empty SharedInfo and is replaced by the worker. The share button does nothing
	 * until isWin is set, so showShare runs only after a successful fetch.
	 */
	private SharedInfo info = new SharedInfo();

	private boolean isWin = false;

	private Bitmap bp;

	@Override
	protected int getLayoutID() {
		return R.layout.ashared;
	}

	@Override
	protected void setupViews() {
		showLoadingProgress("正在生成二维码", 1);

	}

	@Override
	protected void bindingData() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = appContext.getServersMsgInstance();
				if (mMesg != null) {
					try {
						info = ((ServersMessage) mMesg)
								.getShardCode("http://app.farm.example/v1/share/code");

						// The QR bitmap is built on the worker thread right after the fetch, from
						// info's target and code. A WriterException goes to the generic catch and
						// yields code 3.
						bp = getBitmap();

						msg.what = 1;

					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
						ERR.printStackTrace(e);
					} catch (Exception e) {
						// receptionMessage has no case 3, so a failed fetch only closes the
						// progress dialog and leaves the code area hidden.
						msg.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					msg.what = -2333;
				}
				if (uIHandler != null) {
					uIHandler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	protected void receptionMessage(Message msg) {
		dismissLoadingProgress();
		switch (msg.what) {
		case 1:
			isWin = true;
			if (bp != null) {
				image.setImageBitmap(bp);
			}
			ll_code.setVisibility(View.VISIBLE);
			code.setText(info.getCode());
			break;
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		}

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ib_helpl_topBack:
			defaultFinish();
			break;
		case R.id.share:
			if (isWin) {
				showShare();
			}

			break;
		}

	}

	private void showShare() {
		if (info != null) {
			// The link is target + "?code=" + code; target "t" and code "c" give "t?code=c". The
			// QR code in getBitmap encodes the same string.
			String url = info.getTarget() + "?code=" + info.getCode();
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(info.getTitle());
			oks.setTitleUrl(url);
			oks.setText(info.getContent() + "\n" + url);
			oks.setSite("示例农场");
			oks.setSiteUrl("http://farm.example/");

			// The shared image is the file at EncodingHandler.path, not the bp bitmap held here.
			oks.setImagePath(EncodingHandler.path);

			// 启动分享GUI
			oks.show(this);
			// Platform names map to ids: QZone 1, QQ 2, WechatMoments 3, Wechat 4. Completions on
			// any other platform are not reported.
			oks.setOnCompleteCallBack(new OnekeyShare.OnCompleteCallBack() {

				@Override
				public void onComplete(String name) {

					LL.d("Share_onComplete_name:" + name);
					// 分享成功后跟踪
					if ("QZone".equals(name)) {
						// 跟踪QQ空间
						submitShareWin(1);
					} else if ("QQ".equals(name)) {
						// 跟踪QQ
						submitShareWin(2);
					} else if ("Wechat".equals(name)) {
						// 跟踪微信好友
						submitShareWin(4);
					} else if ("WechatMoments".equals(name)) {
						// 跟踪微信朋友圈
						submitShareWin(3);
					}
				}
			});
		}
	}

	// 分享成功
	private void submitShareWin(final int sharePlatform) {
		// Turns the id back into a name only for the log line. The server receives the numeric id.
		String platform = "";
		if (sharePlatform == 1) {
			platform = "QZone";
		} else if (sharePlatform == 2) {
			platform = "QQ";
		} else if (sharePlatform == 3) {
			platform = "WechatMoments";
		} else if (sharePlatform == 4) {
			platform = "Wechat";
		}
		LL.i("分享成功：" + platform);
		startThread(new Runnable() {
			@Override
			public void run() {
				mMesg = appContext.getServersMsgInstance();
				// Runs without a reply message, so its outcome never reaches the UI.
				if (mMesg != null)
					((ServersMessage) mMesg).submitShareWin(sharePlatform);
			}
		});
	}

	private Bitmap getBitmap() throws WriterException {
		// The QR side is the display width / 7 * 6 in integer math; a width of 1080 gives 154 * 6
		// = 924 pixels.
		return EncodingHandler.createQRCode(this, R.drawable.zx_logo,
				getWindowManager().getDefaultDisplay().getWidth() / 7 * 6,
				info.getTarget() + "?code=" + info.getCode());
	}

}
