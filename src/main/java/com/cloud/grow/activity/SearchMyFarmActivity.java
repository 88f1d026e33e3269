/*
 * Lists the farm entries read from PubUtil's SQLite store and lets the user save or extend the
 * selection. Saving flattens the adapter's selection and quantifier maps into the four
 * comma-joined StringBuilder fields. It then sends ids and counts on a worker thread and, on
 * success, writes those same lists back through PubUtil. An empty selection sends empty strings
 * and calls PubUtil.clearSQLiteData instead. The add button passes both adapter maps to
 * MyFarmOneActivity.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.adapter.SearchMyFarmAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.vo.MyFarm;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

/** 
* 查找地块
*/ 
public class SearchMyFarmActivity extends BaseHandlerActivity {
	
	SearchMyFarmAdapter adapter;
	ArrayList<MyFarm> list;
	/**
	 * Comma-terminated lists built by getIdAndCount; sendkinds and setSQLite cut the one trailing
	 * comma with substring before use.
	 */
	StringBuilder id = new StringBuilder();
	StringBuilder kinds = new StringBuilder();
	StringBuilder counts = new StringBuilder();
	StringBuilder quantifier = new StringBuilder();
	@ViewInject(click = "click", id = R.id.btn_put_farm_save)
	private Button btnSave;
	@ViewInject(click = "click", id = R.id.btn_put_farm_next)
	private Button btnAdd;
	@ViewInject(click = "click", id = R.id.topLeaf)
	private TextView topLeaf;
	@ViewInject(id = R.id.topTitle)
	private TextView topTitle;
	@ViewInject(id = R.id.topRight)
	private TextView topRight;
	
	@ViewInject(id = R.id.farm2_listView)
	private ListView lisview;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_farm_2;
	}

	@Override
	protected void setupViews() {
		
	}

	@Override
	protected void initialized() {
		super.initialized();
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("我的农场");
		topRight.setVisibility(View.GONE);
		btnAdd.setText("添加物种");
		// Called before the store is read, as receptionMessage also does before writing or
		// clearing it.
		PubUtil.getDataBaseHelper(this);
		list = PubUtil.getSQLite();
		LL.i("lit---"+list.toString());
		adapter = new SearchMyFarmAdapter(this , list);
		lisview.setAdapter(adapter);
	}

	@Override
	protected void bindingData() {
	}

	public void click(View v) {
		ViewTool.closeSoftInput(SearchMyFarmActivity.this);
		switch (v.getId()) {
		case R.id.topLeaf:
			this.defaultFinish();
			break;
		case R.id.btn_put_farm_save:
			getIdAndCount();
			break;
		case R.id.btn_put_farm_next:
			LL.i("getquanMap----"+adapter.getquanMap());
			Intent intent = new Intent(SearchMyFarmActivity.this,MyFarmOneActivity.class);
			intent.putExtra("map", adapter.getMap());
			intent.putExtra("quantifierMap", adapter.getquanMap());
			startActivityForResult(intent, 358);
			break;

		default:
			break;
		}
	}

	/**
	 * Message code for saving an empty selection, distinct from 1, 3 and -2333.
	 */
	protected static final int VALUE_WINS = 149076;

	@Override
	protected void receptionMessage(Message msg) {
		switch (msg.what) {
		case -2333:
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			PubUtil.getDataBaseHelper(this);
			setSQLite();
			defaultFinish();
			break;
		case 3:
			showShortToast(strErr);
			break;
		case VALUE_WINS:
			PubUtil.getDataBaseHelper(this);
			PubUtil.clearSQLiteData();
			defaultFinish();
			break;
		default:
			break;
		}
	}
	/**
	 * Walks both adapter maps together and pairs entries by iteration order, so the quantifier map
	 * needs at least as many entries as the selection map. Each entry's text is split at '=' into
	 * key and value, and the key at ',' into kind, then id. For example, text rice,7=3 with
	 * quantifier text x=kg appends rice, to kinds, 7, to id, 3, to counts and kg, to quantifier.
	 */
	public void getIdAndCount() {
		Iterator<Map.Entry<String, String>> iter = adapter.getMap().entrySet()
				.iterator();
		Iterator<Map.Entry<String, String>> iterator = adapter.getquanMap()
				.entrySet().iterator();
		if (!adapter.getMap().isEmpty()) {
			// Emptied first so a repeated save does not append to the previous lists.
			id.setLength(0); kinds.setLength(0); counts.setLength(0); quantifier.setLength(0);
			while (iter.hasNext()) {
					Map.Entry<?, ?> entry = iter.next();
					Map.Entry<?, ?> entry2 = iterator.next();
					String itemIdAndCount = entry.toString();
					String quan = entry2.toString();
					kinds.append(itemIdAndCount.split("=")[0].split(",")[0]+",");
					id.append(itemIdAndCount.split("=")[0].split(",")[1]+",");
					counts.append(itemIdAndCount.split("=")[1]+",");
					quantifier.append(quan.split("=")[1]+",");
				}
			
			sendkinds();
		}else{
			sendkinds2();
		}

	}

	public void sendkinds() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						// Only ids and counts go to the server; kinds and quantifiers are kept for
						// setSQLite.
						message.obj = ((ServersMessage) mMesg).sendKinds(
								id.substring(0, id.length() - 1),
								counts.substring(0,
										counts.length() - 1));
						message.what = 1;
					} catch (Exception e) {
						strErr = "登录失败！";
						message.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					message.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(message);
				}
			}
		});
	}
	public void sendkinds2() {
		startThread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				mMesg = ((GrowApplication) appContext).getServersMsgInstance();
				if (mMesg != null) {
					try {
						message.obj = ((ServersMessage) mMesg).sendKinds("","");
						message.what = VALUE_WINS;
					} catch (Exception e) {
						strErr = "登录失败！";
						message.what = 3;
						ERR.printStackTrace(e);
					}
				} else {
					message.what = -2333;
				}
				if (null != uIHandler) {
					uIHandler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Cuts the trailing comma from each list and splits it at ','. Row i takes the i-th id, kind,
	 * count and quantifier, and the number of rows is the number of ids. PubUtil.clearSQLiteData
	 * runs before the new list is passed to PubUtil.setSQLite.
	 */
	public void setSQLite() {
		ArrayList<MyFarm> lists = new ArrayList<MyFarm>();
		String[] ids = id.substring(0,id.length() - 1).split(",");
		String[] kindss = kinds.substring(0,kinds.length() - 1).split(",");
		String[] countss = counts.substring(0, counts.length() - 1).split(",");
		String[] quantifiers = quantifier.substring(0, quantifier.length() - 1).split(",");
		int max = ids.length;
		PubUtil.clearSQLiteData();
		for (int i = 0; i < max; i++) {
			MyFarm myfarm = new MyFarm();
			myfarm.setId(ids[i]);
			myfarm.setKinds(kindss[i]);
			myfarm.setCounts(countss[i]);
			myfarm.setQuantifier(quantifiers[i]);
			lists.add(myfarm);
		}
		PubUtil.setSQLite(lists);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 353 closes this screen as well; any other result leaves it open.
		if(353==resultCode){
			finish();
		}
	}
}
