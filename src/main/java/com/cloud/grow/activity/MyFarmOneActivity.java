/*
 * Lets the user pick farm species. A category list on the left switches between plant and animal
 * data, a grid shows the chosen category's sub-species, and a horizontal strip holds one removable
 * chip per pick. bindingData loads species on a NetAccessThread worker into plantsListData and
 * animalsListData, then posts what=1, 2 or 3 to the UI handler; receptionMessage fills the
 * category list, which in turn fills the grid from row 0. A grid click toggles a pick and keeps
 * four things in step by display name: selectMap (name→id), quantifierMap (name→quantifier),
 * colorList (names the grid highlights) and the chips in select_Layout. Next sends selectMap,
 * setKindsCountsMap and quantifierMap to MyFarmTwoActivity; result 256 rebuilds the picks from the
 * returned map, and result 356 closes this screen with result 353.
 */
package com.cloud.grow.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.assist.NetAccessThread;
import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.adapter.FarmOneTypeAdapter;
import com.cloud.grow.adapter.PutQuestionTypeTitleAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;
import leaf.mo.utils.ViewTool;

public class MyFarmOneActivity extends BaseHandlerActivity {
    /**
     * Selects the active tab; updateLyt, updateTiteData and updateData all branch on it to choose
     * the plant or animal data.
     */
    private boolean isPlant = true;
    private PutQuestionTypeTitleAdapter adapter;
    /**
     * Points at plantsListData or animalsListData itself, not a copy, and backs the category
     * ListView.
     */
    private ArrayList<SpeciesVO> typeTitleData = null;
    /**
     * Sub-list of the selected category. Grid positions index into it, so it must be replaced
     * whenever the grid data changes.
     */
    private ArrayList<SpeciesVO> typeData = null;

    /**
     * Appended to by the worker thread in bindingData, then read on the UI thread after message 1
     * arrives.
     */
    private ArrayList<SpeciesVO> plantsListData = new ArrayList<SpeciesVO>();
    private ArrayList<SpeciesVO> animalsListData = new ArrayList<SpeciesVO>();
    /**
     * Scratch reference reused by getInfo while walking each category's sub-list.
     */
    private ArrayList<SpeciesVO> typeData2 =  new ArrayList<SpeciesVO>();
    @ViewInject(id = R.id.v_put_question_type_plant)
    private View vPlant;
    @ViewInject(id = R.id.v_put_question_type_creature)
    private View vCreature;

    @ViewInject(click = "click", id = R.id.rb_put_question_type_plant)
    private RadioButton rbPlant;
    @ViewInject(click = "click", id = R.id.rb_put_question_type_creature)
    private RadioButton rbCreature;

    @ViewInject(id = R.id.lv_put_question_type, itemClick = "itemClick")
    private ListView lv;
    @ViewInject(id = R.id.gv_put_question_type)
    private GridView gv;

    @ViewInject(click = "click", id = R.id.btn_put_question_next)
    private Button btnNext;

    @ViewInject(click = "click", id = R.id.btn_put_question_waitset)
    private Button btnWaitSet;

    @ViewInject(id = R.id.topTitle)
    private TextView topTitle;
    @ViewInject(click = "click", id = R.id.topLeaf)
    private TextView topLeaf;
    @ViewInject(id = R.id.topRight)
    private TextView topRight;
    @ViewInject(id = R.id.hScroll)
    private HorizontalScrollView hScroll;
    @ViewInject(id = R.id.select_Layout)
    private LinearLayout select_Layout;
    private FarmOneTypeAdapter typeAdapter;
    /**
     * All keyed by species display name: selectMap holds the id, setKindsCountsMap the count taken
     * from the incoming selection, and quantifierMap the quantifier. Two species with the same
     * name share one entry.
     */
    HashMap<String,String> selectMap,setKindsCountsMap,quantifierMap;
    /**
     * idMap, nameMap and quantMap are filled by getInfo from every sub-species of both tabs, so
     * names returned from MyFarmTwoActivity can be turned back into an id and a quantifier.
     */
    HashMap<String,String> plantsIdMap,animalsIdMap,idMap,nameMap,quantMap;
    HashMap<String,String> passedSelection,passedQuantifiers;
    HashMap<Integer,ArrayList<String>> colorMap;
    /**
     * Names of the current picks, in the same order as the chips in select_Layout. The grid
     * adapter highlights cells whose name is in this list.
     */
    ArrayList<String> colorList;
    ArrayList<String> list;
    /**
     * Number of chips shown. The scroll strip is visible only while it is above zero.
     */
    int  viewCount=0;
    String txt;
    int type=0;
    /**
     * Position in colorList where checkGvList found the clicked name. deleteSelectView uses it as
     * the child index of the chip to remove.
     */
    private int index=0;
    private boolean isFromUpdateFarmerInfo = false;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_farm_1;
    }

    @Override
    protected void setupViews() {
        topLeaf.setVisibility(View.VISIBLE);
        // 选择物种 means "choose species".
        topTitle.setText("选择物种");
        topRight.setVisibility(View.GONE);
        // Runs before any data arrives so the plant tab starts out checked and highlighted.
        updateLyt();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        gv.measure(w, h);
        gv.getMeasuredWidth();
        gv.setColumnWidth(0);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1,
                                    int arg2, long arg3) {
                // The name comes from the cell's radio button text, and that name is the key for
                // every selection map and for colorList.
                RadioButton rb = (RadioButton) arg1.findViewById(R.id.rb_species_type2);

                txt = rb.getText().toString();
                // Records the clicked position in the adapter. getSelectedItem below reads it back
                // to find the matching SpeciesVO.
                typeAdapter.selectedItem(arg2, arg1, gv);
                try {
                    // If typeData is null or the position is out of range, the exception is caught
                    // below and the click is ignored.
                    final String id=typeData.get(typeAdapter.getSelectedItem()).getId();
                    final String quantifier=typeData.get(typeAdapter.getSelectedItem()).getQuantifier();
                    LL.i("id---" + id);

                    // When checkGvList finds the name it has already removed it from colorList, so
                    // this branch only needs to push the list to the adapter and remove the chip.
                    boolean ClickState = checkGvList();
                    // true: already selected, so a repeated click deselects it
                    if(ClickState==true){
                        typeAdapter.setColorList(colorList);

                        typeAdapter.notifyDataSetChanged();
                        deleteSelectView(txt,id,quantifier);

                    }else{
                        // The chip is added first and the name appended to colorList second, so
                        // chip order and list order stay aligned. deleteSelectView depends on that
                        // order.
                        addSelectView(txt,id,quantifier);
                        colorList.add(txt);
                        typeAdapter.setColorList(colorList);

                        typeAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                }
                ;
            }
        });
    }

    /**
     * Searches colorList for txt and stops at the first match, removing it and storing its
     * position in index. Example: with [Rice, Wheat] and txt "Wheat", it removes position 1, sets
     * index=1 and returns true, so chip 1 is removed next.
     */
    private boolean checkGvList() {
        boolean flag = false;
        int length = colorList.size();
        for(int i = 0; i < length; i++){
            if(txt.equals(colorList.get(i))){
                colorList.remove(i);
                index=i;
                flag = true;
                return flag;
            }

        }

        return flag;
    }

    @Override
    protected void initialized() {
        // The caller's flag decides whether the "wait set" button, which closes with result 353,
        // is shown.
        isFromUpdateFarmerInfo = getIntent().getBooleanExtra("isFromUpdateFarmerInfo", false);
        if (isFromUpdateFarmerInfo) {
            btnWaitSet.setVisibility(View.VISIBLE);
        } else {
            btnWaitSet.setVisibility(View.GONE);
        }
        adapter = new PutQuestionTypeTitleAdapter(this);
        lv.setAdapter(adapter);
        typeAdapter = new FarmOneTypeAdapter(this, gv);
        gv.setAdapter(typeAdapter);
        getInfo();
        plantsIdMap=new HashMap<String,String>();
        animalsIdMap=new HashMap<String,String>();
        idMap=new HashMap<String,String>();
        nameMap=new HashMap<String,String>();
        quantMap=new HashMap<String,String>();
        colorMap=new HashMap<Integer,ArrayList<String>>();
        colorList=new ArrayList<String>();
        selectMap=new HashMap<String,String>();
        quantifierMap = new HashMap<String,String>();
        // Each key is "name,id" and each value is a count, as parsed below. The quantifier map is
        // cast the same way and read in parallel.
        passedSelection=(HashMap<String, String>) getIntent().getSerializableExtra("map");
        passedQuantifiers = (HashMap<String, String>)getIntent().getSerializableExtra("quantifierMap");
        setKindsCountsMap=new HashMap<String,String>();
        if(passedSelection!=null){
            viewCount=0;
            select_Layout.removeAllViews();
            Iterator<Map.Entry<String, String>> iteratior = passedSelection.entrySet()
                    .iterator();
            // passedQuantifiers must be non-null whenever "map" is present and have at least as
            // many entries. Its nth entry's value becomes the quantifier for the nth entry of
            // passedSelection.
            Iterator<Map.Entry<String, String>> iterator2 =passedQuantifiers.entrySet().iterator();
            while (iteratior.hasNext()) {

                Object obj = iteratior.next();
                Object obj2 = iterator2.next();
                // A HashMap entry prints as "key=value". For example, key "Rice,12" with value "3"
                // gives "Rice,12=3": split("=")[0] is "Rice,12", whose comma parts are name "Rice"
                // and id "12", and split("=")[1] is "3". A '=' or ',' inside a name shifts these
                // fields.
                String map = obj.toString();
                String map2 = obj2.toString();
                LL.i( "map--" + map);
                LL.i( "map2---" + map2);
                LL.i("map11---" + map.split("=")[0].split(",")[0]);
                // addSelectView also stores the name in selectMap and quantifierMap, so the
                // incoming picks go forward when Next is pressed.
                addSelectView(map.split("=")[0].split(",")[0], map.split("=")[0].split(",")[1],map2.split("=")[1]);
                setKindsCountsMap.put(map.split("=")[0].split(",")[0], map.split("=")[1]);
                // Keeps colorList in chip order and makes these names show as highlighted in the
                // grid.
                colorList.add(map.split("=")[0].split(",")[0]);
            }
            typeAdapter.setColorList(colorList);
            typeAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void bindingData() {
        // 读取数据中... means "loading data...". The dialog stays up until receptionMessage dismisses
        // it.
        showLoadingProgress("读取数据中...", 1);
        NetAccessThread.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                // what codes: 1 = lists loaded, 2 = no species map even after the retry, 3 = an
                // exception was thrown while loading.
                Message msg = new Message();
                try {
                    HashMap<String, ArrayList<SpeciesVO>> list = ((GrowApplication) appContext).getUserPreferencesInstance()
                            .loadSpecies();
                    // This list is used only to merge into MY_SPECIES_PLANTS. The result of the
                    // getSpeciesMe(false) call on the next line is not kept.
                    ArrayList<SpeciesVO> meSpeciciesP = ((GrowApplication) appContext).getUserPreferencesInstance()
                            .getSpeciesMe(true);//我的物种
                    ((GrowApplication) appContext).getUserPreferencesInstance()
                            .getSpeciesMe(false);//我的物种

                    // retry once if the species data isn't loaded yet
                    if (list == null) {
                        Thread.sleep(1000);
                        list = ((GrowApplication) appContext).getUserPreferencesInstance()
                                .loadSpecies();
                    }
                    // size() is never negative, so any non-null map counts as loaded. An empty map
                    // still gives what=1, and updateTiteData then shows its "no entries" toast.
                    if (list != null && list.size() >= 0) {
                        ArrayList<SpeciesVO> plantsList = null;
                        ArrayList<SpeciesVO> animalsList = null;
                        //我的物种
                        ArrayList<SpeciesVO> mPlantsList = null;
                        ArrayList<SpeciesVO> mAnimalsList = null;
                        if (list.containsKey("SPECIES_PLANTS")) {
                            plantsList = list.get("SPECIES_PLANTS");
                            // 获取植物 means "got plants".
                            LL.i("获取植物---" + plantsList.toString());
                        }
                        if (list.containsKey("SPECIES_ANIMALS")) {
                            animalsList = list.get("SPECIES_ANIMALS");

                        }
                        if (list.containsKey("MY_SPECIES_PLANTS")) {
                            mPlantsList = list.get("MY_SPECIES_PLANTS");
                        }
                        if (list.containsKey("MY_SPECIES_ANIMALS")) {
                            mAnimalsList = list.get("MY_SPECIES_ANIMALS");
                        }
                        // pickSpeciesVO changes mPlantsList in place. Only plantsList and
                        // animalsList are copied into the fields the screen shows.
                        if (mPlantsList != null && mPlantsList.size() > 0 && meSpeciciesP != null && meSpeciciesP.size() > 0) {
                            pickSpeciesVO(mPlantsList, meSpeciciesP, true);
                        }
                        if (plantsList != null) {
                            plantsListData.addAll(plantsList);
                        }
                        if (animalsList != null) {
                            animalsListData.addAll(animalsList);
                        }
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                } catch (Exception e) {
                    msg.what = 3;
                    ERR.printStackTrace(e);
                }
                // If the handler is null the message is dropped, so receptionMessage never runs
                // for this load.
                if (uIHandler != null) {
                    uIHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * For each goal item that getJudge does not find in data, the item is appended to data and
     * collected in temp. temp is then passed to inspectSpeciesMe with the plant flag. Because
     * getJudge returns false, every goal item is appended.
     */
    private ArrayList<SpeciesVO> pickSpeciesVO(ArrayList<SpeciesVO> data, ArrayList<SpeciesVO> goal, boolean isP) {
        ArrayList<SpeciesVO> temp = new ArrayList<SpeciesVO>();
        int length = goal.size();
        for (int i = 0; i < length; i++) {
            SpeciesVO s = goal.get(i);
            if (!getJudge(data, s)) {
                data.add(s);
                temp.add(s);
            }
        }
        ((GrowApplication) appContext).getUserPreferencesInstance().inspectSpeciesMe(temp, isP);
        return data;
    }

    private boolean getJudge(ArrayList<SpeciesVO> data, SpeciesVO s) {
        return false;
    }

    @Override
    protected void receptionMessage(Message msg) {
        dismissLoadingProgress();
        switch (msg.what) {
            case 1:
                // Shows the active tab's categories, which also fills the grid from the first
                // category.
                updateTiteData();
                break;
            case 2:
                // 数据为空 means "data is empty".
                showShortToast("数据为空");
                break;
            case 3:
                // 读取数据出错 means "error reading data".
                showShortToast("读取数据出错");
                break;
        }
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.topLeaf:

                ViewTool.closeSoftInput(this);
                defaultFinish();
                break;
            case R.id.rb_put_question_type_plant:
                // Tapping the tab that is already active is ignored, so the current list and grid
                // stay as they are.
                if (!isPlant) {
                    isPlant = true;
                    updateLyt();
                    updateTiteData();
                }
                break;
            case R.id.rb_put_question_type_creature:
                if (isPlant) {
                    isPlant = false;
                    updateLyt();
                    updateTiteData();
                }
                break;
            case R.id.btn_put_question_next:

                ViewTool.closeSoftInput(this);
                // All three maps are HashMaps, so they travel as Serializable extras.
                // onActivityResult reacts to resultCode only, not to the 353 request code.
                Intent intent = new Intent(this, MyFarmTwoActivity.class);
                intent.putExtra("map", selectMap);
                intent.putExtra("mapByCount",setKindsCountsMap);
                intent.putExtra("quantifier",quantifierMap);
                startActivityForResult(intent, 353);

                break;
            case R.id.btn_put_question_waitset:
                ViewTool.closeSoftInput(this);
                // Returns 353 without opening the next step.
                setResult(353);
                defaultFinish();

                break;
        }
    }

    public void itemClick(AdapterView<?> arg0, View arg1, int position,
                          long arg3) {
        // Tapping the category that is already selected does nothing. colorList is kept when the
        // category changes, so picks stay highlighted by name in any category's grid.
        if (position != adapter.getSelectedItem()) {
            typeAdapter.setColorList(colorList);
            adapter.selectedItem(position, arg1, lv);
            if (colorMap.containsKey(adapter.getSelectedItem())) {
                typeAdapter.setColorList(colorList);
            }
            // position is a row of typeTitleData, which is the same list updateData indexes into.
            updateData(position);
        }
    }

    private void updateLyt() {
        if (isPlant) {
            rbPlant.setChecked(true);
            vPlant.setVisibility(View.VISIBLE);
            rbCreature.setChecked(false);
            vCreature.setVisibility(View.INVISIBLE);
        } else {
            rbPlant.setChecked(false);
            vPlant.setVisibility(View.INVISIBLE);
            rbCreature.setChecked(true);
            vCreature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the category list to the active tab's data. If that data is empty, a toast is shown
     * and the list and grid keep their previous contents.
     */
    private void updateTiteData() {
        if (isPlant) {
            if (plantsListData != null && plantsListData.size() > 0) {
                typeTitleData = plantsListData;
                updateLvData();
            } else {
                // 没有植物条目数据 means "no plant category data".
                showShortToast("没有植物条目数据");
            }
        } else {
            if (animalsListData != null && animalsListData.size() > 0) {
                typeTitleData = animalsListData;
                updateLvData();
            } else {
                // 没有动物条目数据 means "no animal category data".
                showShortToast("没有动物条目数据");
            }
        }
    }

    /**
     * Loads the grid from the sub-list of the category at position. position must be valid for the
     * active tab's list; an empty or null sub-list gives a toast and leaves the grid as it was.
     */
    private void updateData(int position) {

        if (isPlant){
            typeData = plantsListData.get(position).getSubList();

            if (typeData != null && typeData.size() > 0) {
                updateLGV();
            } else {
                // 没有植物数据 means "no plant data".
                showShortToast("没有植物数据");
            }
        }else{
            typeData = animalsListData.get(position).getSubList();

            if (typeData != null && typeData.size() > 0) {
                updateLGV();
            } else {
                // 没有动物数据 means "no animal data".
                showShortToast("没有动物数据");
            }
        }
    }

    /**
     * Clears the list adapter's selection, scrolls to the top and loads the grid from category 0.
     */
    private void updateLvData() {
        adapter.setData(typeTitleData);
        adapter.clearSelectedItem();
        lv.setSelection(0);
        updateData(0);
    }

    private void updateLGV() {
        for (int i = 0; i < typeData.size(); i++) {

        }
        typeAdapter.setData(typeData);
    }

    public void defaultFinish() {
        // Drops the references to the displayed lists before the base class closes the screen.
        typeTitleData = null;
        typeData = null;
        super.defaultFinish();
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 356 closes this screen and returns 353 whether or not it was opened from the farmer-info
        // update.
        if (resultCode == 356) {
            if(isFromUpdateFarmerInfo){
                setResult(353);
            }else {
                setResult(353);
            }
            finish();

        } else if (resultCode == 256) {
            // Rebuilds the name lookups from the loaded lists before the returned names are
            // resolved.
            getInfo();
            select_Layout.removeAllViews();
            viewCount=0;
            // The returned map, keyed by name, replaces selectMap, and the chips and colorList are
            // rebuilt from it.
            selectMap=(HashMap<String, String>) data.getSerializableExtra("map");
            LL.i( "selectMap---" + selectMap);

            Iterator<Map.Entry<String, String>> it = selectMap.entrySet()
                    .iterator();

            colorList.clear();
            while (it.hasNext()) {
                Object obj = it.next();
                String map = obj.toString();
                 // Only names found in nameMap get a chip and a highlight. For example, the entry
                 // "Rice=12" splits to "Rice", nameMap.get("Rice") is "Rice", and a chip is built
                 // with idMap's id and quantMap's quantifier.
                 if (map.split("=")[0].equals(nameMap.get(map.split("=")[0]))) {
                    // addSelectView puts keys that are already in selectMap, which only replaces
                    // their values, so iterating over selectMap's entries stays valid.
                    addSelectView(map.split("=")[0], idMap.get(map.split("=")[0]),quantMap.get(map.split("=")[0]));
                    colorList.add(map.split("=")[0]);
                }
                typeAdapter.setColorList(colorList);
                typeAdapter.notifyDataSetChanged();
            }

            // If no returned name matched, no chip was added and the strip is hidden.
            if(viewCount==0){
                hScroll.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Flattens every sub-list of both tabs into name-keyed id, name and quantifier maps. Plants
     * are processed after animals, so a plant sharing an animal's name overwrites it. The three
     * maps must already exist when this runs.
     */
    public void getInfo() {
        for (int i=0;i<animalsListData.size();i++){
            typeData2=animalsListData.get(i).getSubList();
            if (typeData2 == null) continue;
            for (int p=0;p<typeData2.size();p++){
                idMap.put(typeData2.get(p).getName(),typeData2.get(p).getId());
                nameMap.put(typeData2.get(p).getName(),typeData2.get(p).getName());
                quantMap.put(typeData2.get(p).getName(), typeData2.get(p).getQuantifier());
            }
        }



        for (int j=0;j<plantsListData.size();j++){
            typeData2=plantsListData.get(j).getSubList();
            if (typeData2 == null) continue;
            for (int k = 0; k < typeData2.size(); k++) {
                idMap.put(typeData2.get(k).getName(), typeData2.get(k).getId());
                nameMap.put(typeData2.get(k).getName(), typeData2.get(k).getName());
                quantMap.put(typeData2.get(k).getName(), typeData2.get(k).getQuantifier());
            }
        }
    }
    /**
     * Inflates a chip labelled txt, gives it the parsed id as its view id, appends it to
     * select_Layout and records the pick in selectMap and quantifierMap. Its delete icon removes
     * the chip and the name from selectMap and colorList.
     */
    public void addSelectView(final String txt,final String id,final String quantifier) {
        // id must parse as an int, otherwise NumberFormatException is thrown before anything is
        // added. When called from the grid click, that exception is swallowed by the surrounding
        // catch and the click has no effect.
        int viewId = Integer.parseInt(id);
        viewCount++;
        if(viewCount>0){
                hScroll.setVisibility(View.VISIBLE);
        }
        final View linear = LayoutInflater.from(this).inflate(
                R.layout.item_fram_1_select, null);

        linear.setId(viewId);
        Button btn = (Button) linear.findViewById(R.id.name);

        btn.setText(txt);

        select_Layout.addView(linear);
        selectMap.put(txt, id);
        quantifierMap.put(txt,quantifier);
        LL.i("linear---id--"+linear.getId());
        ImageView img = (ImageView) linear.findViewById(R.id.fram_delete_btn);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is read back from the chip's own button text, which equals txt, so the
                // right map entries are removed whatever the chip's position.
                select_Layout.removeView(linear);
                viewCount--;
                selectMap.remove(((TextView) linear.findViewById(R.id.name))
                        .getText().toString());
                colorList.remove(((TextView) linear.findViewById(R.id.name))
                        .getText().toString());
                typeAdapter.setColorList(colorList);
                typeAdapter.notifyDataSetChanged();
                if(viewCount==0){
                    hScroll.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Must follow checkGvList. Map entries are removed by name, but the chip is removed by the
     * position checkGvList stored in index.
     */
    public void deleteSelectView(String txt,String id,String quantifier) {
        LL.i("selectMap----" + selectMap.toString());
        selectMap.remove(txt);
        quantifierMap.remove(txt);
        LL.i("selectMap----" + selectMap.toString());
        // This works because chips and colorList names are always added and removed together, so
        // both share the same order.
        select_Layout.removeView(select_Layout.getChildAt(index));
        viewCount--;

        // checkGvList has normally removed the name already, so this remove changes nothing for
        // grid clicks.
        colorList.remove(txt);
        typeAdapter.setColorList(colorList);
        typeAdapter.notifyDataSetChanged();
        if(viewCount==0){
            hScroll.setVisibility(View.GONE);
        }
    }
}
