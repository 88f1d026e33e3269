/*
 * Shows the kinds picked on the previous screen as a list of name, unit and count, and lets the
 * user go back with edited counts, save to the server, or move on. initialized splits the
 * selection map into parallel name, id and unit lists in the map's iteration order, and the
 * adapter holds the count map. Saving joins ids and counts into comma strings and sends them on a
 * worker thread. The outcome returns through receptionMessage on the UI handler, where success
 * rewrites the local table from the same parallel lists. Result 256 returns the maps to the
 * caller, and 356 ends the flow.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.grow.adapter.MyFarmLissAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.vo.MyFarm;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

public class MyFarmTwoActivity extends BaseHandlerActivity{
	@ViewInject(id=R.id.topTitle)private TextView topTitle;
	@ViewInject(click="click",id=R.id.topLeaf)private TextView topLeaf;
	@ViewInject(id=R.id.topRight)private TextView topRight;
	@ViewInject(id=R.id.farm2_listView)private ListView lisview;

	@ViewInject(click="click",id=R.id.btn_put_farm_save)private Button btnSave;           //保存按钮
	@ViewInject(click="click",id=R.id.btn_put_farm_next)private Button btnNext;           //继续添加按钮
	
	HashMap<String, String> selectMap;                                 //接受传来的map类型
	HashMap<String, String> getMap;	                               //存储数目
	HashMap<String, String> quantifierMap;                          //单位用的map
	StringBuilder count;                                            //拼接种类数目
	StringBuilder id;	                                            //拼接id 
	MyFarmLissAdapter adapterFarm;
	ArrayList<String> selectTxt;                                   //传过的种类名称
	ArrayList<String> selectId;                                    //传过来id
	ArrayList<String> quantifierTxt;                              //传过来的单位名称
	/**
	 * Handled like success but only clears the local table, writing no rows, before finishing with
	 * 356.
	 */
	protected static final int VALUE_WINS = 149076;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_farm_2;
	}
	@Override
	protected void initialized() {
		super.initialized();
		topLeaf.setVisibility(View.VISIBLE);
		topTitle.setText("我的农场");
		topRight.setVisibility(View.GONE);
		selectId = new ArrayList<String>();
		selectTxt = new ArrayList<String>();
		quantifierTxt = new ArrayList<String>();
		// The extras "map" (kind name to id) and "quantifier" (kind name to unit) must be present,
		// since both are used directly below.
		selectMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		LL.i("selectMap名字---"+selectMap.toString());
		getMap = (HashMap<String,String>) getIntent().getSerializableExtra("mapByCount");    //接数目的map
		//获得单位/斤 等
		quantifierMap = (HashMap<String,String>) getIntent().getSerializableExtra("quantifier");
		LL.i("接受从FarmOne传来的单位"+ quantifierMap);
		id = new StringBuilder();
		count = new StringBuilder();
		//处理map
		Iterator<Map.Entry<String, String>> iterator = selectMap.entrySet().iterator();
		Iterator<Map.Entry<String, String>> iterator1 = quantifierMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> next = iterator.next();
			String string1 = next.toString();
			//第二个map  单位 按名称取值
			// Entry.toString gives "key=value", so names and ids must not contain "=".
			selectTxt.add(string1.split("=")[0]);
			selectId.add(string1.split("=")[1]);
			// The unit is looked up by the same name key, so quantifierTxt stays index-aligned
			// with selectTxt and selectId; a name missing from quantifierMap adds null.
			quantifierTxt.add(quantifierMap.get(next.getKey()));
		}
		adapterFarm = new MyFarmLissAdapter(MyFarmTwoActivity.this, selectTxt, quantifierTxt);
		// Counts are later read back from the adapter's map by kind name, so edits made in the
		// list reach saving and the database.
		adapterFarm.setMap(getMap);   //给adapter中的map赋值  用来显示数目
		lisview.setAdapter(adapterFarm);	
	}
	@Override
	protected void receptionMessage(Message msg) {
		switch (msg.what) {
		// Sent by sendkinds when the application has no server-message instance.
		case -2333:                                                               //网络错误
			showShortToast("网络没有连接,请连接后重试");
			break;
		case 1:
			//数据库
			PubUtil.getDataBaseHelper(this);
			setSQLite();
			// Set after the local table is rewritten, so the caller sees the same 356 as the
			// continue button.
			setResult(356);
			ViewTool.closeSoftInput(this);
			defaultFinish();
			break;
		case 3:                                                                   //错误消息
			showShortToast(strErr);
			break;
		case VALUE_WINS:
			//数据库
			PubUtil.getDataBaseHelper(this);
			PubUtil.clearSQLiteData();
			setResult(356);
			ViewTool.closeSoftInput(this);
			defaultFinish();
			break;
		default:
			break;
		}		
	}
	@Override
	protected void setupViews() {

	}
	public void click(View view){
		ViewTool.closeSoftInput(this);
		Intent intent = null;
		switch (view.getId()) {
		case R.id.topLeaf:
			intent = new Intent();
			// Code 256 carries the current counts and units back so the previous screen can
			// restore them.
			intent.putExtra("map", adapterFarm.getMap());
			intent.putExtra("quantifierMap", quantifierMap);
			LL.i("---"+quantifierMap);
			setResult(256, intent);
			defaultFinish();
			break;
		case R.id.btn_put_farm_save:
			getIdAndCount();                                                  //得到id和数目用以拼接字符串并将数据添加到数据库
			break;            
		case R.id.btn_put_farm_next:
			setResult(356);
			ViewTool.closeSoftInput(this);
			defaultFinish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void bindingData() {

	}
	
	/**
	 * 保存钮事件
	 */
	public void getIdAndCount(){
		//每次保存重新拼接
		count.setLength(0);
		// Both builders are emptied first so repeated save clicks do not append to earlier
		// strings.
		id.setLength(0);
		for(int i=0;i<selectTxt.size();i++){
			// With names [apple, pear], counts {apple=3, pear=5} and ids {apple=7, pear=9}, the
			// builders become "3,5," and "7,9," and lose the trailing comma below; a name absent
			// from the count map appends "null,".
			count.append(adapterFarm.getMap().get(selectTxt.get(i)) + ",");
			id.append(selectMap.get(selectTxt.get(i)) + ",");
			LL.i("count-----"+count.substring(0, count.length()-1));
		}
		// count is empty only when selectTxt is empty, and that case sends empty strings instead
		// of calling substring with end -1.
		if(("").equals(count.toString()) || count.toString() == null){
			sendkinds("", "");
		}else{
			sendkinds(id.substring(0, id.length()-1),count.substring(0, count.length()-1));
		}
	}
	
	/**
	 * 修改服务端的值 
	 */
	public void sendkinds(final String id,final String count){
		startThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				
				// strErr is set on this worker thread before the message is queued, so case 3 in
				// receptionMessage shows the stored text.
				mMesg = ((GrowApplication)appContext).getServersMsgInstance();
				if(mMesg != null)
				{
					try {
						// 如果成功
						Object obj = ((ServersMessage)mMesg).sendKinds(id, count);

						msg.obj = obj;
						msg.what = 1;
					} catch(Exception e) {
						strErr = "保存失败！";
						msg.what = 3;

						ERR.printStackTrace(e);
					}
				}
				else
				{
					msg.what = -2333;
				}
				
				// With no handler the result is dropped and the screen stays open.
				if(uIHandler != null)
					uIHandler.sendMessage(msg);
			}
	   });
	}
	
	/**
	 * 数据库
	 */
	public void setSQLite(){
		// Clearing first makes the table hold only the current selection, not rows from earlier
		// saves.
		PubUtil.clearSQLiteData();      //先删除之前的表数据
		ArrayList<MyFarm> myFarmlist = new ArrayList<MyFarm>();
		// One row is written for each selected kind, in selectTxt order.
		int size = selectTxt.size();
		for(int i=0;i<size;i++){
			MyFarm myFarm = new MyFarm();
			myFarm.setId(selectMap.get(selectTxt.get(i)));
			myFarm.setKinds(selectTxt.get(i));
			myFarm.setQuantifier(quantifierTxt.get(i));
			// The count comes from the adapter's map and is null for a kind with no entry.
			myFarm.setCounts(adapterFarm.getMap().get(selectTxt.get(i)));
			myFarmlist.add(myFarm);
		}
		PubUtil.setSQLite(myFarmlist);
	}	
}
