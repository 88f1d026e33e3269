/*
 * Fragment for a home screen with a banner, a list of hot questions, a bar that stays pinned while
 * scrolling, and a "more" popup menu. After the views are injected and set up, initialized reads
 * the saved location and time and attaches an initially empty adapter. bindingData runs a
 * background thread that fetches weather, carousel and question data into fields and posts a
 * message. receptionMessage then runs on the handler and pushes those fields into the banner and
 * the adapter. onScroll moves the hover bar between two containers as the scroll position changes.
 * The annotations name the click and itemClick methods as the tap handlers.
 */
package com.cloud.grow.activitys.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerFragment;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.activity.CodePayActivity;
import com.cloud.grow.activity.ExpertsActivity;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.QuestionDiscussActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.view.HoveringScrollview;
import com.cloud.grow.viewimg.MyNetWorkOmageView;
import com.quatabex.grow.R;
import com.quatabex.grow.banner.BannerBean;
import com.quatabex.grow.banner.BannerView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import leaf.mo.extend.view.ListView.ExtendSrollListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;
import leaf.mo.utils.LL;

public class HomeFragment_V2 extends BaseHandlerFragment implements HoveringScrollview.OnScrollListener{

    @ViewInject(id = R.id.banner)                         private RelativeLayout vBanner;

    /**
     * The scroll view reports scroll positions to this fragment, and the hover layout is the bar
     * that onScroll moves between the two containers below.
     */
    @ViewInject(id = R.id.scrollView)                     private HoveringScrollview vScrollview;          
    @ViewInject(id = R.id.hoveringLayout)                 private LinearLayout vHoverLayout;

    /**
     * vLL1 holds the hover bar once the page has scrolled past it, and vLL2 is the bar's normal
     * slot inside the scrolling content.
     */
    @ViewInject(id = R.id.LL1)                            private LinearLayout vLL1;
    @ViewInject(id = R.id.LL2)                            private LinearLayout vLL2;

    /**
     * Taps on rows go to itemClick, as named in the annotation.
     */
    @ViewInject(id = R.id.ques_listview,itemClick = "itemClick")      private ExtendSrollListView vListView;     

    /**
     * Each of these taps, and the two text views below, goes to the one click method, which
     * branches on the view id.
     */
    @ViewInject(id = R.id.plants,click = "click")            private LinearLayout vPlantsLayout;
    @ViewInject(id = R.id.animals,click ="click")            private LinearLayout vAnimalsLayout;
    @ViewInject(id = R.id.fastques,click = "click")          private LinearLayout vFastquesLayout;

    @ViewInject(id = R.id.title  , click = "click")          private TextView tv;
    @ViewInject(id = R.id.more   , click = "click")          private TextView more;

    /**
     * The banner view is created in setupViews and filled only when a fetch succeeds in
     * receptionMessage.
     */
    private BannerView bannerView;
    private WeatherBean weatherBean;
    /**
     * The popup is built lazily on first use and then reused, so its listeners and text views are
     * created only once.
     */
    private PopupWindow pp;
    private MyHotQuesAdpater adapter;

    /**
     * These are the popup's menu entries. They are null until initRightPpw has inflated the popup
     * layout.
     */
    private TextView tvPaycoin,tvCollectcoin,tvMessage;

    /**
     * The location starts as a default label and is replaced in initialized by the saved location.
     * The same value is sent with the weather request.
     */
    private String  dw_locationStr = "全国";
    private String  dw_currenttime = "";

    /**
     * Written by the worker thread in bindingData and read on the handler side only after a
     * success message (what 1).
     */
    private ArrayList<BannerBean> carouselData = null;
    private ArrayList<Object> adapterData = null;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main_fragment_home_v2;
    }

    @Override
    protected void setupViews() {
        // Built from the host activity and placed inside the banner container, so setupViews must
        // run after the views are injected.
        bannerView = new BannerView(getActivity());
        vBanner.addView(bannerView);
    }

    @Override
    protected void initialized() {
        // Both values come from user preferences. The location is sent with the weather request,
        // and both are shown by the banner on update.
        dw_locationStr   = appContext.getUserPreferencesInstance().getBaiDuLocation();
        dw_currenttime   = appContext.getUserPreferencesInstance().getBaiTime();

        vListView.setFocusable(false);          // 禁掉item焦点 
        vListView.shutExtend(true);

        // Registering here lets onScroll see every scroll position, including the first one,
        // before any data arrives.
        vScrollview.setOnScrollListener(this);
        // 设置问答Adpater的默认数据
        adapter = new MyHotQuesAdpater(getActivity());
        vListView.setAdapter(adapter);

        isDefaultBindingData = true;
    }

    /**
     * Resets the screen by putting the hover bar back in its lower slot, scrolling to the top and
     * refetching the data.
     */
    public void test(){
        // Both containers are cleared first, so the hover bar has no parent when it is added to
        // vLL2. Adding a view that still has a parent throws an IllegalStateException.
        vLL1.removeAllViews();
        vLL2.removeAllViews();      //先移除
        vLL2.addView(vHoverLayout);

        // The scroll is posted so it runs after the layout change above has been applied.
        vScrollview.post(new Runnable() {
            @Override
            public void run() {
                vScrollview.scrollTo(0, 0);
                vScrollview.smoothScrollTo(0, 0);               
            }
        });

        bindingData();
    }

    @Override
    public void onScroll(int scrollY) {
        // Once the scroll reaches the top edge of the hover bar's slot (vLL2), the bar moves into
        // vLL1; above that point it goes back to vLL2.
        if(scrollY >= vLL2.getTop()){
            // The parent check stops the bar from being removed and re-added on every scroll event
            // past the threshold. It also avoids adding a view that already has a parent.
            if (vHoverLayout.getParent() != vLL1) {
                vLL2.removeView(vHoverLayout);
                vLL1.addView(vHoverLayout);
            }
        }else{
            if (vHoverLayout.getParent() != vLL2) {
                vLL1.removeView(vHoverLayout);
                vLL2.addView(vHoverLayout);         //悬浮条移到下方
            }
        }
    }

    @Override
    protected void bindingData() {
        // Runs off the UI thread. The three fields are written here and read in receptionMessage
        // only after the message arrives. msg.what 1 means all three calls succeeded, 3 means a
        // failure with strErr set, and -2333 means there is no server instance.
        startThread(new Runnable() {
            @Override
            public void run() {
                // 取服务端
                Message msg = new Message();
                // The server instance is fetched again on each run, so a missing connection is
                // seen as a null instance and reported with what -2333.
                mMesg = appContext.getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        weatherBean = ((ServersMessage) mMesg).sendWeather(dw_locationStr);
                        carouselData = ((ServersMessage) mMesg).getCarousel();
                        adapterData = ((ServersMessage) mMesg).getHotQues().getArrayList();
                        msg.what = 1;
                    } catch (NetCodeCloudException e) {
                        strErr = e.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    } catch (Exception e) {
                        strErr = "加载失败,请稍后重试";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    }
                } else {
                    msg.what = -2333;
                }
                // The message is sent only if the handler still exists. With no handler the
                // fetched data stays in the fields unused.
                if(uIHandler != null) uIHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void receptionMessage(Message msg) {
        switch (msg.what) {
        // Each case matches a what value set in bindingData. Any other value is ignored.
        case -2333:
            showShortToast("网络没有连接,请连接后重试");
            break;
        case 1:
            // The banner gets the time and location strings from initialized together with the
            // fetched weather and carousel. The adapter then swaps in the new question list.
            bannerView.update( dw_currenttime ,dw_locationStr, weatherBean, carouselData);
            adapter.setData(adapterData);
            break;
        case 3:
            showShortToast(strErr);
            break;
        default:
            break;
        }
    }

    // onclick here
    public void click(View v) {
        // The two species entries open the same experts screen and differ only in the "specia"
        // extra, which is "plant" or "animals".
        switch (v.getId()) {
        case R.id.more:
            showRightPPW();
            break;
        case R.id.plants:
            Bundle bundle = new Bundle();
            bundle.putString("specia", "plant");
            startActivity(ExpertsActivity.class,bundle);
            break;
        case R.id.animals:
            Bundle bundleanimals = new Bundle();
            bundleanimals.putString("specia", "animals"); 
            startActivity(ExpertsActivity.class,bundleanimals);
            break;
        case R.id.fastques:
            // Asking a question needs a logged-in user. Otherwise the host activity, cast to
            // MainActivity, shows its login dialog.
            if(appContext.getUserPreferencesInstance().getLoginState()){
                startActivity(PutQuestionOneActivity.class);
            }else{
                ((MainActivity)getActivity()).showLoginDialog();
            }
            break;
        default:break;
        }   
    }

    // 弹窗内容宽度
    int width = -1;
    /**
     * The popup is shifted left by three quarters of its measured width. For example, a width of
     * 200 gives an x offset of -150, so most of the popup sits to the left of the "more" anchor.
     */
    private void showRightPPW(){
        initRightPpw();
        pp.showAsDropDown(more,-(width*3/4) ,  0);
    }
    private void initRightPpw(){
        // The width field stays -1 until this block measures the inflated layout, so showRightPPW
        // always runs this method before it uses the width.
        if(pp == null){
            pp = new PopupWindow(getActivity());
            // A background drawable is set together with focusable and outside-touchable, so a tap
            // outside the popup dismisses it.
            pp.setBackgroundDrawable(new BitmapDrawable());
            pp.setFocusable(true);
            pp.setOutsideTouchable(true);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_more, null);
            tvPaycoin = (TextView) view.findViewById(R.id.paycoin);
            tvCollectcoin = (TextView) view.findViewById(R.id.collectcoin);
            tvMessage = (TextView) view.findViewById(R.id.message);
            // The message icon is chosen when the popup is built, from the stored new-message
            // flag.
            updatePopMessageShow();
            pp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            tvPaycoin.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(appContext.getUserPreferencesInstance().getLoginState()){
                        startActivity(CodePayActivity.class);
                    }else{
                        ((MainActivity)getActivity()).showLoginDialog();
                    }
                    // Every entry dismisses the popup after handling the tap, whether it started a
                    // screen or showed the login dialog.
                    pp.dismiss();
                }
            });
            tvCollectcoin.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(appContext.getUserPreferencesInstance().getLoginState()){
                        // Scanning needs a login. The scan result comes back through
                        // onActivityResult, which passes it on to PubUtil.
                        startActivityForResult(CaptureActivity.class, 1911);}
                    else{
                        ((MainActivity)getActivity()).showLoginDialog();
                    }
                    pp.dismiss();
                }
            });
            tvMessage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MessageCenterActivity.class);
                    pp.dismiss();
                }

            }); 
            pp.setAnimationStyle(R.style.ppw_stretch);

            pp.setContentView(view);
            // Measuring with 0 for both specs (MeasureSpec UNSPECIFIED) gives the layout its
            // natural width, which becomes the width used for the drop-down offset.
            view.measure(0, 0);
            width = view.getMeasuredWidth();
            LL.d(width+"++++++" );
        }
    }
    private void updatePopMessageShow(){
        // A pending new message shows the pop_message icon, and no pending message shows
        // pop_message_null. In both cases the icon sits at the left of the text.
        if(((GrowApplication)appContext).getUserPreferencesInstance().getNewMessage()){
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_message, 0, 0, 0);
        }else{
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pop_message_null, 0, 0, 0);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries an Intent is handled. The request code is not
        // checked, so any such result is treated as a scan result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle      = data.getExtras();
            // The scanned text is read from the "result" extra and handed to PubUtil.isCodeResult,
            // which decides what to do with it.
            String code_result = bundle.getString("result");
            PubUtil.isCodeResult(getActivity(), code_result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void itemClick(AdapterView<?> parent, View view, int position,long id){

        Bundle bundle = new Bundle();
        // Rows are offset by one against the data: list position 1 reads adapterData index 0, so
        // position 0 never maps to a question. The row is read from the adapter, so it matches the
        // data the list is showing.
        bundle.putString("id",((HotQuestionsListBean)adapter.getItem(position-1)).getQuestionId());
        // The discussion screen receives the question id together with an entry flag of 85.
        bundle.putInt("inFlag",    85);
        startActivity(QuestionDiscussActivity.class,bundle);
    }

    /**
     * The adapter holds the list it is given by reference and shows one item_hotproblem_v2 row per
     * element. Each element is cast to HotQuestionsListBean.
     */
    public class MyHotQuesAdpater extends BaseAdapter{
        private Context context;
        private ArrayList<Object> list;

        public MyHotQuesAdpater(Context context){
            this.context = context;
        }
        public MyHotQuesAdpater(Context context, ArrayList<Object> list){
            this.context = context;
            this.list = list;
        }

        public void setData(ArrayList<Object> list){
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before any data has
            // arrived.
            return list != null ? list.size() : 0;
        }
        @Override
        public Object getItem(int position) {
            // No bounds or null check happens here, so callers must pass a position below
            // getCount.
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache cache ;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // stored in the tag so recycled rows skip findViewById.
            if(convertView == null){
                cache = new ViewCache();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hotproblem_v2, null);
                cache.content = (TextView) convertView.findViewById(R.id.content);
                cache.time = (TextView) convertView.findViewById(R.id.time);
                cache.image = (MyNetWorkOmageView) convertView.findViewById(R.id.image);
                cache.name = (TextView) convertView.findViewById(R.id.name);
                cache.count = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(cache);
            }else{
                cache = (ViewCache)convertView.getTag();
            }

            // Each field is set when it is non-null. A null field clears whatever the recycled
            // row last showed.
            HotQuestionsListBean bean = ((HotQuestionsListBean)getItem(position));
            if(bean.getTitle() != null)
                cache.content.setText(bean.getTitle());
            else
                cache.content.setText("");
            if(bean.getQuestionCreateTime() != null)
                cache.time.setText(PubUtil.getTime(bean.getQuestionCreateTime()));
            else
                cache.time.setText("");
            if(bean.getAskerHeadImg() != null)
                PubUtil.imageLoader.displayImage(bean.getAskerHeadImg(), cache.image, PubUtil.options_h2);
            else
                PubUtil.imageLoader.displayImage(null, cache.image, PubUtil.options_h2);
            if(bean.getAskerName() != null)
                cache.name.setText(bean.getAskerName());
            else
                cache.name.setText("");
            // The shown count is the answer count plus one. For example, "4" is parsed to 4 and
            // displayed as "5". An empty or null string shows nothing.
            if(PubUtil.isNotEmptyString(bean.getAnswerCount()))
                cache.count.setText(Integer.valueOf(bean.getAnswerCount())+1+"");
            else
                cache.count.setText("");

            return convertView;
        }

        /**
         * Holds one row's child views. It is stored in the row's tag and read back when the row is
         * recycled.
         */
        private class ViewCache{
            TextView content,
            time,
            name,
            count;
            MyNetWorkOmageView image;
        }
    }
}
