/*
 * Runs the second step of posting a question: the user writes a description, may pick a subtype
 * from a popup list, and may fill up to six photo slots from the camera or the gallery before
 * submitting. Each photo slot is tracked by its request code: showPhotoSwitchPPW remembers it,
 * startPictureSwitch launches the picker with it, and onActivityResult resolves the chosen image
 * to a file path and stores it through setITResource. Photo paths, types and the selection are
 * written to the instance state and read back through extras when the activity is recreated.
 * Submission runs on a worker thread, and its outcome comes back as a Message code that
 * receptionMessage turns into navigation or a toast.
 */
package com.cloud.grow.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.app.utils.PhotoSelectedTools;
import com.cloud.app.view.CloudEditText;
import com.cloud.app.vo.QuestionTypeVO;
import com.cloud.grow.adapter.QuestionTypeAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.widget.QuestionImageText;
import com.quatabex.grow.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

public class PutQuestionTwoActivity extends BaseHandlerActivity {

	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	@ViewInject(id = R.id.topLeaf, click = "click")
	private TextView topLeaf;
	@ViewInject(id = R.id.btn_put_question_submit, click = "click")
	private Button btnSubmit;
	@ViewInject(id = R.id.tv_put_question_2_type, click = "click")
	private TextView tvType;
	@ViewInject(id = R.id.it_put_question_2_photo_1, click = "click")
	private QuestionImageText itPhoto1;
	@ViewInject(id = R.id.it_put_question_2_photo_2, click = "click")
	private QuestionImageText itPhoto2;
	@ViewInject(id = R.id.it_put_question_2_photo_3, click = "click")
	private QuestionImageText itPhoto3;
	@ViewInject(id = R.id.et_put_question_2)
	private CloudEditText et;
	@ViewInject(id = R.id.sv_put_question_2)
	private ScrollView sv;
	@ViewInject(id = R.id.it_put_question_2_photo_4, click = "click")
	private QuestionImageText itPhoto4;
	@ViewInject(id = R.id.it_put_question_2_photo_5, click = "click")
	private QuestionImageText itPhoto5;
	@ViewInject(id = R.id.it_put_question_2_photo_6, click = "click")
	private QuestionImageText itPhoto6;

	private ProgressDialog mProgressDialog;

	/**
	 * These six codes serve two roles. They are the request codes passed to
	 * startActivityForResult, and they are the keys of photoList. onActivityResult hands
	 * requestCode straight to setITResource, so a result lands in the slot that launched it.
	 */
	private static final int PICTRUE_1 = 2401;
	private static final int PICTRUE_2 = 2402;
	private static final int PICTRUE_3 = 2403;
	private static final int PICTRUE_4 = 2404;
	private static final int PICTRUE_5 = 2405;
	private static final int PICTRUE_6 = 2406;

	private String type1;
	private String type2;
	private String type3;
	private String expertuid;

	// save
	private boolean isSAVE = false;
	private String atyKey;
	/**
	 * Paths of slots 1 to 6. pA1 to pA3 belong to tiles 1 to 3, and pB1 to pB3 belong to tiles 4
	 * to 6. An empty string means the slot is empty; rePhoto and the close listener both depend on
	 * that.
	 */
	String pA1 = "";
	String pA2 = "";
	String pA3 = "";
	String pB1 = "";
	String pB2 = "";
	String pB3 = "";
	/**
	 * Name of the chosen subtype. It stays empty until the popup's confirm button picks a row.
	 */
	private String type4 = "";

	/**
	 * Read from the application's transfer data after a successful send, then passed on as "id" to
	 * QuestionActivity.
	 */
	private String questionUUID;

	/**
	 * Maps a request code to the path of the image in that slot. getPhotoList sends the values in
	 * HashMap iteration order, which is not the order in which photos were added.
	 */
	private HashMap<Integer, String> photoList = new HashMap<Integer, String>();

	/**
	 * Taken from the launching intent on a fresh start. After recreation, onCreate points it at
	 * the saved-state bundle instead.
	 */
	Bundle extras;

	private ArrayList<QuestionTypeVO> questionType = new ArrayList<QuestionTypeVO>();

	private PopupWindow pp;
	private Button ppBtn;
	private ListView ppLv;
	private QuestionTypeAdapter typeAdapter;

	/**
	 * Adapter row of the chosen subtype, where -1 means none. It is restored from saved state so
	 * the popup can highlight the row again.
	 */
	private int selectedId = -1;

	/**
	 * Slot currently being filled. It is set before the picker popup opens, because the popup's
	 * buttons do not carry the slot themselves.
	 */
	private int pictrueRequestCode = -1;
	private int iPhotoWidth;
	/**
	 * True for the gallery and false for the camera. onActivityResult reads this field again to
	 * decide how to interpret the returned data, so it must not change while a picker is open.
	 */
	private boolean isPhotoRequest = false;
	private PopupWindow pop;

	private String msgStr = "";

	private IphotoClose iphotoClose;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_put_question_2;
	}

	/**
	 * Measures tile 1 with unspecified specs to get its natural width and uses that width as the
	 * height, which makes the tiles square. All six tiles share that one LayoutParams object.
	 * iPhotoWidth is also the decode size for the thumbnails.
	 */
	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topRight.setVisibility(View.INVISIBLE);

		itPhoto1.setText("近照");
		itPhoto2.setText("局部照");
		itPhoto3.setText("正面照");
		itPhoto4.setText("远照");
		itPhoto5.setText("整体照");
		itPhoto6.setText("反面照");

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		itPhoto1.measure(w, h);
		iPhotoWidth = itPhoto1.getMeasuredWidth();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itPhoto1.getLayoutParams();
		layoutParams.height = iPhotoWidth;
		itPhoto1.setLayoutParams(layoutParams);
		itPhoto2.setLayoutParams(layoutParams);
		itPhoto3.setLayoutParams(layoutParams);
		itPhoto4.setLayoutParams(layoutParams);
		itPhoto5.setLayoutParams(layoutParams);
		itPhoto6.setLayoutParams(layoutParams);

		iphotoClose = new IphotoClose();
		itPhoto1.setOnCloseListener(iphotoClose);
		itPhoto2.setOnCloseListener(iphotoClose);
		itPhoto3.setOnCloseListener(iphotoClose);
		itPhoto4.setOnCloseListener(iphotoClose);
		itPhoto5.setOnCloseListener(iphotoClose);
		itPhoto6.setOnCloseListener(iphotoClose);

		// Scrolls the ScrollView by the negative of the edit field's measured height. Both
		// scrollTo and smoothScrollTo are called with that same offset.
		et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int temp = et.getMeasuredHeight();
				sv.scrollTo(0, -temp);
				sv.smoothScrollTo(0, -temp);
			}
		});
	}

	/**
	 * On a restored start, extras is already the saved bundle, so paths, type4 and selectedId are
	 * read from it and the thumbnails are rebuilt. In either case, type1 to type3, expertuid and
	 * atyKey come from extras. The subtype list is loaded from user preferences using type1 as the
	 * key.
	 */
	@Override
	protected void initialized() {
		isDefaultBindingData = false;
		if (!isSAVE) {
			extras = getIntent().getExtras();
		} else {
			pA1 = extras.getString("pA1", "");
			pA2 = extras.getString("pA2", "");
			pA3 = extras.getString("pA3", "");
			pB1 = extras.getString("pB1", "");
			pB2 = extras.getString("pB2", "");
			pB3 = extras.getString("pB3", "");
			type4 = extras.getString("type4", "");
			selectedId = extras.getInt("selectedId");
			if (!"".equals(type4))
				tvType.setText(type4);
			rePhoto();
		}
		type1 = extras.getString("type1");
		type2 = extras.getString("type2");
		type3 = extras.getString("type3");
		expertuid = extras.getString("expertuid", "");

		atyKey = extras.getString("atyKey");
		topTitle.setText(type3 + "问题");
		questionType = ((GrowApplication) appContext)
				.getUserPreferencesInstance().loadQuestionType(type1);
	}

	/**
	 * Rebuilds thumbnails and photoList from the six saved paths, where an empty string marks an
	 * empty slot. Decoding uses iPhotoWidth from setupViews.
	 */
	private void rePhoto() {
		Bitmap bm;
		if (!"".equals(pA1)) {
			bm = ImageTool.decodeBitmapForFile(pA1, iPhotoWidth, iPhotoWidth);
			itPhoto1.setImageBitmap(bm);
			itPhoto1.setText("");
			photoList.put(PICTRUE_1, pA1);
		}
		if (!"".equals(pA2)) {
			bm = ImageTool.decodeBitmapForFile(pA2, iPhotoWidth, iPhotoWidth);
			itPhoto2.setImageBitmap(bm);
			itPhoto2.setText("");
			photoList.put(PICTRUE_2, pA2);
		}
		if (!"".equals(pA3)) {
			bm = ImageTool.decodeBitmapForFile(pA3, iPhotoWidth, iPhotoWidth);
			itPhoto3.setImageBitmap(bm);
			itPhoto3.setText("");
			photoList.put(PICTRUE_3, pA3);
		}
		if (!"".equals(pB1)) {
			bm = ImageTool.decodeBitmapForFile(pB1, iPhotoWidth, iPhotoWidth);
			itPhoto4.setImageBitmap(bm);
			itPhoto4.setText("");
			photoList.put(PICTRUE_4, pB1);
		}
		if (!"".equals(pB2)) {
			bm = ImageTool.decodeBitmapForFile(pB2, iPhotoWidth, iPhotoWidth);
			itPhoto5.setImageBitmap(bm);
			itPhoto5.setText("");
			photoList.put(PICTRUE_5, pB2);
		}
		if (!"".equals(pB3)) {
			bm = ImageTool.decodeBitmapForFile(pB3, iPhotoWidth, iPhotoWidth);
			itPhoto6.setImageBitmap(bm);
			itPhoto6.setText("");
			photoList.put(PICTRUE_6, pB3);
		}
	}

	/**
	 * Reads isSAVE first and, when it is true, swaps extras to the saved bundle before
	 * super.onCreate runs. initialized uses extras in its restored branch without assigning it, so
	 * extras must already point at this bundle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			LL.i("onCreate!NULL");
			isSAVE = savedInstanceState.getBoolean("isSAVE", false);
			LL.i("onCreate--isSAVEAAAAA:" + isSAVE);
			LL.i("onCreate--isSAVEBBBBBB:"
					+ savedInstanceState.getBoolean("isSAVE", false));
			LL.i("onCreate--isSAVECCCCCCCCC:" + savedInstanceState.toString());
		} else {
			LL.i("onCreate--NULL");
		}
		LL.i("onCreate--isSAVE:" + isSAVE);
		if (isSAVE) {
			extras = savedInstanceState;
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each key written here must match a key read in initialized. isSAVE is set to true so the
	 * next onCreate knows the bundle holds restored state. photoList is not saved; rePhoto
	 * rebuilds it from the six path strings.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isSAVE", true);
		outState.putString("type1", type1);
		outState.putString("type2", type2);
		outState.putString("type3", type3);
		outState.putString("type4", type4);
		outState.putInt("selectedId", selectedId);
		outState.putString("atyKey", atyKey);
		outState.putString("pA1", pA1);
		outState.putString("pA2", pA2);
		outState.putString("pA3", pA3);
		outState.putString("pB1", pB1);
		outState.putString("pB2", pB2);
		outState.putString("pB3", pB3);
		outState.putString("expertuid", expertuid);
		LL.i("onSaveInstanceState:" + outState.toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Removes every space character before checking for an empty description. For example, a text
	 * of "   " becomes "" and only shows the toast. The stripped text is also what gets sent.
	 * While the request runs, the progress dialog is shown and the submit button is disabled.
	 */
	@Override
	protected void bindingData() {
		final String etStr = et.getText().toString().replaceAll(" ", "");
		if (TextUtils.isEmpty(etStr)) {
			showShortToast("问题详情为空,请尽可能详细的描述问题后提交");
			return;
		}
		mProgressDialog = ProgressDialog.show(PutQuestionTwoActivity.this,
				null, "提交问题中...");
		btnSubmit.setEnabled(false);

		// 1 将问题信息丢给服务器
		startThread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					// Outcome codes: 1 when sendPutQuestion returns a non-null string, 3 when it
					// returns null or throws, and -2333 when no server-message instance exists.
					// strErr carries the toast text for code 3.
					try {
						msgStr = ((ServersMessage) mMesg).sendPutQuestion(type3,
								etStr, type4, expertuid, getPhotoList());
						questionUUID = (String) ((GrowApplication) appContext)
								.loadTransferData("put_question_question");
						if (msgStr != null)
							msg.what = 1;
						else
							msg.what = 3;
					} catch (NetCodeCloudException e) {
						strErr = e.strErr;
						msg.what = 3;
					} catch (Exception e) {
						strErr = "提交问题出错!";
						ERR.printStackTrace(e);
						msg.what = 3;
					}
				} else {
					msg.what = -2333;
				}
				// The message is posted only when uIHandler exists. If it does not, the dialog
				// stays up and the button stays disabled.
				if (uIHandler != null)
					uIHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * Returns null when no slot holds a photo; otherwise it returns a new list of every stored
	 * path. Emptied slots were already removed from photoList by the close listener, so they never
	 * appear here.
	 */
	private ArrayList<String> getPhotoList() {
		ArrayList<String> result = null;
		try {
			if (photoList != null && photoList.size() > 0) {
				result = new ArrayList<String>();
				Set<Integer> keySet = photoList.keySet();
				for (Integer i : keySet) {
					result.add(photoList.get(i));
				}
				return result;
			}
		} catch (Exception e) {
			ERR.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Closes the dialog and re-enables submit before looking at the code. On success, it passes
	 * the question id, the server reply and the flag 81 to QuestionActivity. It also removes the
	 * activity registered under atyKey from the application and finishes this screen.
	 */
	@Override
	protected void receptionMessage(Message msg) {
		mProgressDialog.dismiss();
		btnSubmit.setEnabled(true);
		switch (msg.what) {
		case 1:
			// 2 提交成功,带着问题编号，跳转到问题界面
			Bundle bundle = new Bundle();
			bundle.putString("id", questionUUID);
			bundle.putString("msgStr", msgStr);
			bundle.putInt("inFlag", 81);
			((GrowApplication) appContext).recycleAty_delete(atyKey);
			startActivity(QuestionActivity.class, bundle);
			defaultFinish();
			break;
		case 3:
			showShortToast(strErr);
			break;
		case -2333:
			showShortToast("网络未连接,");
			break;

		default:
			break;
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			defaultFinish();
			break;
		case R.id.btn_put_question_submit:
			bindingData();
			break;
		case R.id.tv_put_question_2_type:
			showQuestionTypePPW();
			break;
		case R.id.it_put_question_2_photo_1:
			showPhotoSwitchPPW(PICTRUE_1);
			break;
		case R.id.it_put_question_2_photo_2:
			showPhotoSwitchPPW(PICTRUE_2);
			break;
		case R.id.it_put_question_2_photo_3:
			showPhotoSwitchPPW(PICTRUE_3);
			break;
		case R.id.it_put_question_2_photo_4:
			showPhotoSwitchPPW(PICTRUE_4);
			break;
		case R.id.it_put_question_2_photo_5:
			showPhotoSwitchPPW(PICTRUE_5);
			break;
		case R.id.it_put_question_2_photo_6:
			showPhotoSwitchPPW(PICTRUE_6);
			break;
		}
		ViewTool.closeSoftInput(this);
	}

	/**
	 * Builds the popup on first use, highlights the stored selectedId, shows the popup 2 px left
	 * of tvType and turns the arrow up. The dismiss listener turns the arrow back down.
	 */
	private void showQuestionTypePPW() {
		initQuestionTypePpw();

		typeAdapter.setSelected(selectedId);

		pp.showAsDropDown(tvType, -2, 0);
		setTvTypeArrows(true);
	}

	/**
	 * Created only once. The adapter receives questionType at that moment, so a list reloaded
	 * later would not reach it. The width is tvType's width plus 4 and the height is half the
	 * screen height. Tapping a row only marks it in the adapter; the button commits the choice. It
	 * always overwrites selectedId, but it changes type4 and the label only when the index is 0 or
	 * more.
	 */
	private void initQuestionTypePpw() {
		if (pp == null) {
			pp = new PopupWindow(this);
			pp.setBackgroundDrawable(new BitmapDrawable());
			pp.setFocusable(true);
			pp.setOutsideTouchable(true);

			View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,
					null);
			ppLv = (ListView) view.findViewById(R.id.dialog_lv);
			typeAdapter = new QuestionTypeAdapter(this);
			ppLv.setAdapter(typeAdapter);
			typeAdapter.setData(questionType);

			int maxHeight = ((GrowApplication) appContext).screenHeight / 2;
			pp.setWidth(tvType.getWidth() + 4);
			pp.setHeight(maxHeight);
			ppLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					typeAdapter.selectedItem(position, itemView, ppLv);
				}
			});
			ppBtn = (Button) view.findViewById(R.id.dialog_btn);
			ppBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedId = typeAdapter.getSelectedItem();
					if (selectedId >= 0) {
						type4 = questionType.get(selectedId).getName();
						tvType.setText(type4);
					}
					pp.dismiss();
				}
			});
			pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setTvTypeArrows(false);
				}
			});
			pp.setAnimationStyle(R.style.ppw_stretch);
			pp.setContentView(view);
		}
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * minimum size first.
	 */
	private void setTvTypeArrows(boolean isUP) {
		Drawable draw = getResources().getDrawable(
				isUP ? R.drawable.arrow_up : R.drawable.arrow_down);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		tvType.setCompoundDrawables(null, null, draw, null);
	}

	/**
	 * Only shows a bitmap on a tile and clears its label. It does not touch photoList or the path
	 * fields.
	 */
	private void setITResource(int type, Bitmap bm) {
		switch (type) {
		case PICTRUE_1:
			itPhoto1.setImageBitmap(bm);
			itPhoto1.setText("");
			break;
		case PICTRUE_2:
			itPhoto2.setImageBitmap(bm);
			itPhoto2.setText("");
			break;
		case PICTRUE_3:
			itPhoto3.setImageBitmap(bm);
			itPhoto3.setText("");
			break;
		case PICTRUE_4:
			itPhoto4.setImageBitmap(bm);
			itPhoto4.setText("");
			break;
		case PICTRUE_5:
			itPhoto5.setImageBitmap(bm);
			itPhoto5.setText("");
			break;
		case PICTRUE_6:
			itPhoto6.setImageBitmap(bm);
			itPhoto6.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Records the path in photoList and in the slot's field, then shows a square thumbnail decoded
	 * at iPhotoWidth. The field update matters because onSaveInstanceState saves the fields, not
	 * photoList.
	 */
	private void setITResource(int type, String path) {
		photoList.put(type, path);
		Bitmap bm = ImageTool.decodeBitmapForFile(path, iPhotoWidth,
				iPhotoWidth);
		switch (type) {
		case PICTRUE_1:
			pA1 = path;
			itPhoto1.setImageBitmap(bm);
			itPhoto1.setText("");
			break;
		case PICTRUE_2:
			pA2 = path;
			itPhoto2.setImageBitmap(bm);
			itPhoto2.setText("");
			break;
		case PICTRUE_3:
			pA3 = path;
			itPhoto3.setImageBitmap(bm);
			itPhoto3.setText("");
			break;
		case PICTRUE_4:
			pB1 = path;
			itPhoto4.setImageBitmap(bm);
			itPhoto4.setText("");
			break;
		case PICTRUE_5:
			pB2 = path;
			itPhoto5.setImageBitmap(bm);
			itPhoto5.setText("");
			break;
		case PICTRUE_6:
			pB3 = path;
			itPhoto6.setImageBitmap(bm);
			itPhoto6.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * A result other than RESULT_OK leaves the slot unchanged. For the gallery, the URI comes from
	 * the intent. For the camera, the photo was written to cache/_temp.jpg; insertImage adds it to
	 * MediaStore, and judgeUri resolves the new URI to a path. That path is then overwritten with
	 * a compressed copy of the temp file before the tile shows it. Any exception produces a
	 * "failed" toast.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			File photoTempFile = null;
			try {
				Uri uri;
				if (isPhotoRequest)
					uri = data.getData();
				else {
					photoTempFile = new File(appContext.cFilePath.basePath
							+ "/cache" + "/_temp.jpg");
					uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(),
							photoTempFile.getAbsolutePath(), null, null));
				}
				if (uri == null) {
					showShortToast("未选择图片");
				} else {
					String path = PhotoSelectedTools.judgeUri(this,uri);
					if (!TextUtils.isEmpty(path)) {
						if (!isPhotoRequest && photoTempFile != null) 
							copyCompressedImage(photoTempFile,path);
						setITResource(requestCode, path);
					}
				}
			} catch (Exception e) {
				ERR.printStackTrace(e);
				showShortToast("图片处理失败");
			}
		}
	}

	/**
	 * 压缩图片，并且构造到新的图片路径
	 * 
	 * @param file
	 * @param toFile
	 * @throws IOException
	 */
	private void copyCompressedImage(File file, String toFile)
			throws IOException {
		// Loads the temp file bounded by 640 and 940, rotates it by the angle read from the file,
		// and encodes it to bytes. The bytes are copied to toFile in 1 KB chunks.
		Bitmap suitBitmap3 = ImageTool.suitBitmap(file.getAbsolutePath(), 640, 940);
		int degree = ImageTool.readPictureDegree(file.getAbsolutePath());
		suitBitmap3 = ImageTool.rotaingImageView(degree, suitBitmap3);
		InputStream is = new ByteArrayInputStream(ImageTool.Bitmap2Bytes(suitBitmap3));
		OutputStream os = new FileOutputStream(toFile);
		try {
			byte[] buff = new byte[1024];
			int hasRead = 0;
			while ((hasRead = is.read(buff)) > 0) {
				os.write(buff, 0, hasRead);
			}
		} finally {
			is.close();
			os.close();
		}
	}

	/**
	 * The slot must be stored before the popup opens, because the camera and gallery buttons only
	 * read pictrueRequestCode.
	 */
	private void showPhotoSwitchPPW(int request) {
		pictrueRequestCode = request;
		initPPW();
		pop.showAtLocation(topLeaf, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Built once. The camera and gallery buttons set isPhotoRequest before calling
	 * startPictureSwitch, since both the launch and the later result handling branch on it.
	 */
	private void initPPW() {
		if (pop == null) {
			pop = new PopupWindow(this);
			pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setAnimationStyle(R.style.ppw_bottom);
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_ppw_picture, null);
			pop.setContentView(view);
			view.findViewById(R.id.ppw_camera).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
							isPhotoRequest = false;
							startPictureSwitch();
						}
					});
			view.findViewById(R.id.ppw_photo).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
							isPhotoRequest = true;
							startPictureSwitch();
						}
					});
			view.findViewById(R.id.ppw_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
		}
	}

	/**
	 * Works only while external storage is mounted. The gallery branch asks for any image through
	 * ACTION_GET_CONTENT. The camera branch creates the cache directory if needed and passes
	 * cache/_temp.jpg as EXTRA_OUTPUT. onActivityResult builds the same path, so the two must stay
	 * in sync. Each capture overwrites that one file.
	 */
	private void startPictureSwitch() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent();
			if (isPhotoRequest) {
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, pictrueRequestCode);
			} else {
				try {
					String basePath = appContext.cFilePath.basePath;
					String cachePath = basePath + "/cache";
					final File f;
					f = new File(cachePath);
					if (!f.exists()) {
						f.mkdirs();
					}
					File exFile = new File(f, "_temp.jpg");
					Uri imgUri = Uri.fromFile(exFile);
					// 系统默认拍照
					intent.setAction("android.media.action.IMAGE_CAPTURE");
					// 设置系统相机拍摄照片完成后图片文件的存放地址
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startActivityForResult(intent, pictrueRequestCode);
				} catch (ActivityNotFoundException e) {
					showShortToast("未检测到储存目录");
				}
			}
		} else {
			showShortToast("未检测到sd卡信息");
		}
	}

	/**
	 * Only delegates to the superclass; nothing on this screen reacts to configuration changes
	 * itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * One listener serves all six tiles and finds the tile by its view id. Each case clears the
	 * bitmap, restores the same label that setupViews set, and removes the slot from photoList. It
	 * also empties the path field so later saves and rePhoto treat the slot as empty.
	 */
	class IphotoClose implements QuestionImageText.OnCloseClickListener{
		@Override
		public void onCloseClick(View v) {
			switch (v.getId()) {
			case R.id.it_put_question_2_photo_1:
				itPhoto1.setImageBitmap(null);
				itPhoto1.setText("近照");
				photoList.remove(PICTRUE_1);
				pA1 = "";
				break;
			case R.id.it_put_question_2_photo_2:
				itPhoto2.setImageBitmap(null);
				itPhoto2.setText("局部照");
				photoList.remove(PICTRUE_2);
				pA2 = "";
				break;
			case R.id.it_put_question_2_photo_3:
				itPhoto3.setImageBitmap(null);
				itPhoto3.setText("正面照");
				photoList.remove(PICTRUE_3);
				pA3 = "";
				break;
			case R.id.it_put_question_2_photo_4:
				itPhoto4.setImageBitmap(null);
				itPhoto4.setText("远照");
				photoList.remove(PICTRUE_4);
				pB1 = "";
				break;
			case R.id.it_put_question_2_photo_5:
				itPhoto5.setImageBitmap(null);
				itPhoto5.setText("整体照");
				photoList.remove(PICTRUE_5);
				pB2 = "";
				break;
			case R.id.it_put_question_2_photo_6:
				itPhoto6.setImageBitmap(null);
				itPhoto6.setText("反面照");
				photoList.remove(PICTRUE_6);
				pB3 = "";
				break;
			}
		}
	}
}
