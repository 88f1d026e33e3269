/*
 * Obtains a square profile image for UpdateFarmerInfoActivity, picking camera or gallery from the
 * IS_PHOTO extra. A camera shot is written to _temp.jpg in the disk cache directory and registered
 * in the media store. Either source is then resolved to a file path and passed to the system crop
 * intent, which writes a 480×480 result back to _temp.jpg. RESULT_OK is returned only after the
 * crop succeeds; every other outcome ends with RESULT_CANCELED.
 */
package com.cloud.grow.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cloud.app.utils.PhotoSelectedTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.LL;

public class UpdateHeadImage extends Activity {
	private static final int PICTRUE_REQUEST = 2454;
	private static final int PICTRUE_REQUEST_2 = 39265;
	private static final int CROP_REQUEST = 2455;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the picker only on a fresh creation, so a recreated instance does not launch a
		// second picker.
		if(savedInstanceState==null){
			init();
		}
	}
	/** 根据IS_PHOTO启动拍照或相册选图 */
	private void init() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			Intent intent = new Intent();
			if (extras.getBoolean("IS_PHOTO", false)) {
				// The camera writes the full photo to the cache file through EXTRA_OUTPUT, so for
				// this request the returned data intent is not read.
				File sd = new File(AppTool.getDiskCacheDir(getApplicationContext()));
				if (!sd.exists()) sd.mkdirs();
				File f = new File(sd, "_temp.jpg");
				Uri u = Uri.fromFile(f);
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, PICTRUE_REQUEST_2);
			}else{
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, PICTRUE_REQUEST);
			}
		}else{
			// Without extras there is no mode to choose, so the activity cancels at once.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == PICTRUE_REQUEST ||requestCode == PICTRUE_REQUEST_2) && resultCode == RESULT_OK) {
			try {
				// 获得图片的uri
				Uri uri = null;
				File temp=null;
				if(requestCode==PICTRUE_REQUEST){
					uri = data.getData();
				}else{
					// The captured file is inserted into the media store to get a content URI,
					// which judgeUri then turns back into a file path like a gallery pick.
					temp= new File(AppTool.getDiskCacheDir(getApplicationContext()) + "/_temp.jpg");
					ContentResolver resolver = getContentResolver();
					String url = MediaStore.Images.Media.insertImage(resolver,temp.getAbsolutePath(), null, null);// 保存图片到媒体库
					uri=Uri.parse(url);
				}
		
		        if (uri == null) {
		        	LL.d("未选择图片");
		        	setResult(RESULT_CANCELED);
		        	finish();
		        	return;
		        }
		       
				// 将uri地址转化为文件地址
				String path = PhotoSelectedTools.judgeUri(this, uri);
				if(!TextUtils.isEmpty(path)){
					// For a camera shot, fg writes a scaled and rotated copy to the resolved path,
					// and crop then reads that copy.
					if(requestCode==PICTRUE_REQUEST_2&&temp!=null){
						//将拍照得来的照片缩放并旋转后转存入新文件中
						fg(temp, path);
					}
					// Returning here skips the cancel below; the final result arrives later under
					// CROP_REQUEST.
					crop(path);
					return;
				}
			} catch (Exception e) {
				ERR.printStackTrace(e);
			}
		}else if (requestCode == CROP_REQUEST && resultCode == RESULT_OK){
			//得到了裁切后的临时存储图片
			setResult(RESULT_OK);
			finish();
			return;
		}	
		// Reached when the user cancels, the request code is unknown, the path is empty or an
		// exception was caught.
		setResult(RESULT_CANCELED);
		finish();
	}
	public void crop(String path) {
		// The crop output path is the same _temp.jpg the camera wrote, and it is the file
		// UpdateFarmerInfoActivity uploads.
		String imagePath=(AppTool.getDiskCacheDir(getApplicationContext()) + "/_temp.jpg");
		//will save dir
		Uri uri = Uri.fromFile(new File(path));
	    Uri outUri = Uri.fromFile(new File(imagePath));
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    // outputX outputY 是裁剪图片宽高
	    intent.putExtra("outputX",480);
	    intent.putExtra("outputY", 480);
	    intent.putExtra("outputFormat", "jpg");
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra("output", outUri);
	    startActivityForResult(intent, CROP_REQUEST); 
	}
	//获得图片将其范围改变后存入另一个文件中
	private void fg(File file, String toFile) throws IOException {
		// Scales the image using the bounds 640 and 940, then reads its stored rotation degree and
		// rotates the bitmap. The bitmap is encoded to bytes and copied to toFile in 1024-byte
		// chunks, and both streams are closed in the finally block.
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
}
