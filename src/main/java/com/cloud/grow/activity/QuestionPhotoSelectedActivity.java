/*
 * Lets the user pick up to nine photos from device storage and hands the chosen paths back to the
 * caller. bindingData scans on a worker thread. It fills data with every photo path and fileList
 * with per-folder groups, then posts a result code that receptionMessage handles on the UI thread
 * by building the grid adapter. The bottom button opens a folder popup where position 0 means all
 * photos and position n means fileList entry n-1; picking a row swaps the grid contents.
 * selectedData and photoLength track the selection across those switches, and the send button
 * stores selectedData in the application before finishing.
 */
package com.cloud.grow.activity;

import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.vo.PictureFile;
import com.cloud.grow.adapter.ImageViewAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.ImageTool;

public class QuestionPhotoSelectedActivity extends BaseHandlerActivity {

    @ViewInject(click = "click", id = R.id.topLeaf)
    private TextView topLeaf;
    @ViewInject(id = R.id.topTitle)
    private TextView topTitle;
    @ViewInject(click = "click", id = R.id.topRight)
    private TextView topRight;
    @ViewInject(id = R.id.gv_question_chat_photo, itemClick = "itemClick")
    private GridView gv;
    private ImageViewAdapter adapter;
    @ViewInject(click = "click", id = R.id.btn_question_chat_photo)
    private Button btn;

    /**
     * Number of selected photos shown on the send button; itemClick resyncs it from
     * selectedData.size() before each change.
     */
    private int photoLength = 0;
    /**
     * Every photo path from the scan; it stays null until the worker thread has run.
     */
    private ArrayList<String> data;
    /**
     * One PictureFile per parent folder, filled by tidyFile; its order sets the popup rows from
     * position 1 onward.
     */
    private ArrayList<PictureFile> fileList = new ArrayList<PictureFile>();
    private ArrayList<String> selectedData;
    /**
     * Total number of scanned photos, shown on the popup's first row.
     */
    private int pictureSize = 0;

    private ListPopupWindow pop = null;
    private PopAdapter ppAdapter = null;
    /**
     * Popup row currently shown in the grid: 0 for all photos, otherwise the fileList index plus
     * one.
     */
    private int selectedItem = 0;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_question_photo_selected;
	}

	@Override
	protected void setupViews() {
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("图片选择");
		topRight.setVisibility(View.VISIBLE);
        uSendText();
	}

	@Override
	protected void initialized() {
		isDefaultBindingData = true;

        selectedData = new ArrayList<String>();
	}

	@Override
	protected void bindingData() {
        // Without mounted external storage there is nothing to scan, so the screen closes at once
        // and no thread is started.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            showShortToast("未检测到sd卡设备");
            defaultFinish();
            return;
        }else {
            showLoadingProgress("扫描图片中...");
        }
        // The scan runs off the UI thread and reports only through msg.what: 1 means photos were
        // found and grouped, 2 means none were found and 3 means an exception. The message is
        // dropped if uIHandler is already null.
        startThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    data = ImageTool.getNativePhotos(QuestionPhotoSelectedActivity.this);
                    pictureSize = data.size();
                    if(pictureSize > 0){
                        //整理文件夹数据
                        tidyFile();
                        msg.what = 1;
                    }else {
                        msg.what = 2;
                    }
                }catch (Exception e){
                    ERR.printStackTrace(e);
                    msg.what = 3;
                }
                if (uIHandler != null)
                    uIHandler.sendMessage(msg);
            }
        });
	}

    /**
     * 整理文件归类
     */
    private void tidyFile() throws IOException {
        // Groups paths by the name of their parent folder. A probe PictureFile with only dirName
        // set is matched against fileList through PictureFile's equals, and the path is added to
        // the matching entry or to a new entry appended at the end.
        for(String path : data){
            File f = new File(path);
            String name = f.getParentFile().getName();
            PictureFile p = new PictureFile();
            p.dirName = name;
            if(fileList.contains(p)){
                p = fileList.get(fileList.indexOf(p));
                p.fileSize += 1;
                p.addFile(path);
            }else {
                p.addFile(path);
                fileList.add(p);
            }
        }
    }

	@Override
	protected void receptionMessage(Message msg) {
        dismissLoadingProgress();
        switch (msg.what){
            case 1:
                // The grid starts on the all-photos list, which matches selectedItem 0.
                adapter = new ImageViewAdapter(this, data, gv);
                gv.setAdapter(adapter);
                break;
            case 2:
                showShortToast("未检测到图片文件");
                defaultFinish();
                break;
            case 3:
                showShortToast("扫描文件出错");
                defaultFinish();
                break;
        }
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.topLeaf:
			// Result 257 is set on the back arrow whether or not any photos were picked.
			setResult(257);
			defaultFinish();
			break;
		case R.id.topRight:
            // Sending is ignored when nothing is selected, so an empty list is never handed back.
            if(photoLength > 0 && photoLength <= 9){
                setResult(256);
                ((GrowApplication) this.appContext).savaTransferData("photo_selected_list", selectedData);
                defaultFinish();
            }
			break;

        case R.id.btn_question_chat_photo:
            showListPPW();
            break;

        default:break;
		}
	}

    /**
     * Toggles the popup; when showing it, scrolls the list to the row that is currently checked.
     */
    private void showListPPW(){
        initPPW();
        if(pop.isShowing()){
            pop.dismiss();
        }else{
            pop.show();
            pop.getListView().setSelection(selectedItem);
        }
    }

    private void initPPW() {
        // The popup is built only once, so its height reflects fileList as it was when the popup
        // was first opened.
        if(pop == null){
            pop = new ListPopupWindow(this);
            pop.setWidth(ListPopupWindow.MATCH_PARENT);
            int maxH = appContext.screenHeight * 3 / 7;
            // Height is 100 per row, including the all-photos row, and is capped at three sevenths
            // of the screen height. With 4 folders h is 500; on a 1920-pixel screen maxH is 822,
            // so 500 is used. With 10 folders, 1100 is cut to 822.
            int h = (fileList.size() + 1) * 100;
            pop.setHeight(h <= maxH ? h : maxH);
            pop.setAnchorView(btn);
            pop.setModal(true);
            ppAdapter = new PopAdapter();
            pop.setAdapter(ppAdapter);
            pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row already shown only closes the popup and leaves the grid
                    // untouched.
                    if(selectedItem != position){
                        selectedItem = position;
                        // Redraws the rows so the check mark moves to the new position.
                        ppAdapter.notifyDataSetInvalidated();
                        updateAdapter();
                    }
                    pop.dismiss();
                }
            });
        }
    }

    private void updateAdapter(){

        if(selectedItem == 0){
            adapter.setData(data);
        }else {
            adapter.setData(fileList.get(selectedItem - 1).getFiles());
        }
        // Passing the shared selection list keeps photos that were already chosen marked after the
        // grid contents change.
        adapter.setSelectedList(selectedData);
    }

    private void uSendText() {
		// Only counts from 0 to 9 update the label. With one or more the button shows n/9 and
		// becomes clickable; with zero it is disabled.
		if (photoLength <= 9) {
			if (photoLength > 0) {
				topRight.setText("发送 (" + photoLength + "/9)");
				topRight.setClickable(true);
			} else {
				topRight.setText("发送");
				topRight.setClickable(false);
			}
		}

	}

	public void itemClick(AdapterView<?> parent, View view, final int position, long id) {
        photoLength = selectedData.size();
        // The adapter returns the path behind the tapped cell, and that path decides whether the
        // tap removes or adds a selection.
        String path = adapter.setSelectedItem(position, view);
        if(selectedData.contains(path)){
            photoLength -= 1;
            uSendText();
            selectedData.remove(path);
        }else {
            // A photoLength above 8 means nine are already chosen, so a tenth is refused with a
            // toast and selectedData is left unchanged.
            if (photoLength > 8) {
                showShortToast("最多选择9张图片");
            } else {
                photoLength += 1;
                selectedData.add(path);
                uSendText();
            }
        }
	}

	@Override
	public void defaultFinish() {
		super.defaultFinish();
	}

    /**
     * Lists the all-photos row followed by one row per folder group. Rows are addressed only by
     * position, so getItem and getItemId are not relied on.
     */
    private class PopAdapter extends BaseAdapter{

        LayoutInflater mInflater = (LayoutInflater) getSystemService(QuestionPhotoSelectedActivity.this.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return fileList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache cache;
            // Recycled row views keep their child views in a ViewCache tag, so findViewById runs
            // only when a row is first inflated.
            if(convertView == null){
                cache = new ViewCache();
                convertView = mInflater.inflate(R.layout.ppw_chat_picture_item, null);
                cache.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                cache.tvName = (TextView) convertView.findViewById(R.id.tvName);
                cache.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
                cache.ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
                convertView.setTag(cache);
            }else {
                cache = (ViewCache) convertView.getTag();
            }
            if(position == 0){
                cache.tvName.setText("所有图片");
                cache.tvSize.setText(pictureSize + " 张");
                // Each row shows a 90 by 90 thumbnail of its first file; row 0 uses the first
                // scanned photo.
                cache.ivPhoto.setImageBitmap(ImageTool.suitBitmap(data.get(0), 90, 90));
            }else {
                cache.tvName.setText(fileList.get(position - 1).dirName);
                cache.tvSize.setText(fileList.get(position - 1).fileSize + " 张");
                cache.ivPhoto.setImageBitmap(ImageTool.suitBitmap(fileList.get(position - 1).getFiles().get(0), 90, 90));
            }
            // The check mark appears only on the row that selectedItem names.
            if(selectedItem == position){
                cache.ivChecked.setVisibility(View.VISIBLE);
            }else {
                cache.ivChecked.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewCache{
            ImageView ivPhoto;
            TextView tvName;
            TextView tvSize;
            ImageView ivChecked;
        }
    }
}
