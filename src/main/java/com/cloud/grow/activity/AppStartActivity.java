/*
 * Decides at launch, each time this screen resumes, whether to block the user or move on. If an
 * app with the checked package name is installed, a dialog offers two choices: quit the process,
 * or open the system uninstall screen for that app. Otherwise the app is flagged as new, location
 * is started and firstStart runs. firstStart reads a boolean from the "prefs" SharedPreferences
 * file. On the first run it seeds the price cache with three default cities and three default
 * species, clears the flag and opens GuideActivity; on later runs it opens MainActivity. It then
 * finishes this screen in both cases.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.activitys.MainActivity;
import com.quatabex.grow.R;
import com.quatabex.grow.db.UserPriceMessageHelper;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.utils.AppTool;
import leaf.mo.utils.ERR;

/**
 * 程序初始启动Activity
 */
public class AppStartActivity extends BaseHandlerActivity {
    /**
     * Built once by initDialog and reused, so each later resume that finds the package again only
     * shows the same dialog.
     */
    private LeafDialog hintDialog = null;
    private SharedPreferences spn;
    /**
     * Preference file name and key; the key reads as true when absent, which is how a fresh
     * install is recognised.
     */
    private String PREFS_NAME="prefs",FIRST_START="first";
    private boolean first;
    @Override
    protected void setupViews() {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than on creation, so coming back from the uninstall screen
        // runs the check again and takes the normal path if the package is no longer reported.
        if (AppTool.existApplication(appContext, "com.cloud.grow")) { // 如果以前版本存在,说明是旧程序升级的
            initDialog();
            hintDialog.show();
        }else{
            appContext.getUserPreferencesInstance().setIsNewApplication(true);
            appContext.startBDLocation();
            firstStart();
        }
    }

    private void initDialog() {
        if (hintDialog == null) {
            hintDialog = new LeafDialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint,null);
            hintDialog.setContentView(v);
            hintDialog.setNeglectBackKey(true);
            TextView title=((TextView) v.findViewById(R.id.dialog_login_text));
            title.setText(R.string.oldAppHint);
            // The close button and the go button below are the only click handlers the dialog
            // gets.
            v.findViewById(R.id.dialog_login_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintDialog.dismiss();
                            // Ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    });
            v.findViewById(R.id.dialog_login_go).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintDialog.dismiss();
                            // ACTION_DELETE with a package: URI opens the system uninstall prompt
                            // for that package; this activity stays underneath and resumes when
                            // the prompt closes.
                            Intent intent = new Intent();  
                            intent.setAction("android.intent.action.DELETE");  
                            intent.setData(Uri.parse("package:com.cloud.grow"));
                            startActivity(intent);
                        }
                    });
        }
    }
    @Override
    protected void initialized() {
    }
    @Override
    protected int getLayoutID() {
        return R.layout.activity_app_start;
    }
    @Override
    protected void bindingData() {
    }
    
    /**
     * Default species written to the price cache on the first run; ids are plain strings stored as
     * given.
     */
    private ArrayList<SpeciesVO> getFirstSpecies(){
        ArrayList<SpeciesVO> data = new ArrayList<SpeciesVO>();
        SpeciesVO item = new SpeciesVO();
        item.setId("76");
        item.setName("马铃薯");
        data.add(item);

        item =new SpeciesVO();
        item.setId("16");
        item.setName("玉米");
        data.add(item);
        
        item =new SpeciesVO();
        item.setId("270");
        item.setName("番茄");
        data.add(item);
        return data;
    }
    
    /**
     * Default cities written to the price cache on the first run, in the same id/name form as the
     * species.
     */
    private ArrayList<CityVO> getFirstCity(){
        ArrayList<CityVO> data = new ArrayList<CityVO>();
        CityVO item = new CityVO();
        item.setId("1");
        item.setName("北京");
        data.add(item);
        
        item = new CityVO();
        item.setId("795");
        item.setName("上海");
        data.add(item);
        
        item = new CityVO();
        item.setId("1951");
        item.setName("广东");
        data.add(item);
        return data;
    }
    
    /**
     * Cities are added before species, both through one helper built on the application context.
     */
    private void priceFirstDataLoading(){
        UserPriceMessageHelper  userPrice= new UserPriceMessageHelper(
                AppStartActivity.this.appContext);//缓存使用
        userPrice.addCity(getFirstCity());
        userPrice.addSpecies(getFirstSpecies());
    }
    
    private void firstStart(){
        try {//延迟2秒执行
            // Blocks the calling thread for 2000 ms before routing; an interruption or other
            // exception is only logged and routing continues.
            Thread.sleep(2*1000);
        } catch (Exception e) {
            ERR.printStackTrace(e);
        }
        spn=getSharedPreferences(PREFS_NAME,0);
        first = spn.getBoolean(FIRST_START, true);
        SharedPreferences.Editor editor = spn.edit();
        if(first){
            priceFirstDataLoading();//导入初始数据
            // The flag is cleared and committed synchronously right after seeding, so a later
            // start takes the MainActivity branch and does not seed again.
            editor.putBoolean(FIRST_START, false);
            editor.commit();
            this.startActivity(new Intent(this, GuideActivity.class));
            overridePendingTransition(R.anim.pull_left,R.anim.fadeout);
        }else{
            this.startActivity(MainActivity.class);
        }
        // Runs in both branches, so going back from the next screen does not return here.
        defaultFinish();
    }
    @Override
    protected void receptionMessage(Message msg) {
    }
}
