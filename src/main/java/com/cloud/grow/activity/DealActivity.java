/*
 * Shows a paged list of the user's point transactions under the current point balance, and opens a
 * detail screen for a tapped row. Pull-to-refresh resets pageNo to 1 and load-more advances it,
 * and both then call bindingData. bindingData fetches that page on a worker thread and sends a
 * Message to uIHandler whose what code means data (1), empty (2), error (3) or no server instance
 * (-2333). receptionMessage then replaces the adapter's list on page 1, appends to it on later
 * pages, or shows a toast. pageNo, maxPageNo, arrayList and strErr are written by the worker
 * thread and read on the UI thread.
 */
package com.cloud.grow.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloud.app.activity.BaseHandlerActivity;
import com.cloud.app.exception.NetCodeCloudException;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.severs.ServersMessage;
import com.quatabex.grow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import leaf.mo.extend.view.ListView.ExtendListView;
import leaf.mo.extend.view.annotation.ViewInject;
import leaf.mo.utils.ERR;

/**
 * 交易记录
 */
public class DealActivity extends BaseHandlerActivity {
    /**
     * Holds the page last returned by the worker thread, which receptionMessage reads after code
     * 1.
     */
    private ArrayList<PointDetailBean> arrayList = new ArrayList<PointDetailBean>();
    /**
     * List the adapter shows: on page 1 it becomes the same object as arrayList, and later pages
     * are appended to it.
     */
    private ArrayList<PointDetailBean> adapterData = new ArrayList<PointDetailBean>();
    private MyGoldDetailAdpater adpater;
    private int pageNo = 1;//当前页
    /**
     * Zero, as it is before any data or after an empty or failed first page, makes any load-more
     * end at the last-page toast.
     */
    private int maxPageNo = 0;//最大页

    @ViewInject(click = "click", id = R.id.topBack)
    private TextView back;
    @ViewInject(id = R.id.listview, itemClick = "itemClick")
    private ExtendListView listview;
    @ViewInject(id = R.id.pointNum)
    private TextView pointNum;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_gold_detail;
    }

    @Override
    protected void setupViews() {
        // The balance comes from stored user preferences rather than from the fetched pages, so it
        // is set once here.
        pointNum.setText(String.valueOf(((GrowApplication) appContext).getUserPreferencesInstance().getLeftPoint()));
        listview.setOnRefreshListener(new ExtendListView.OnRefreshListener() {

            @Override
            public void onRefresh() { // 下拉刷新数据

                // Starting again from page 1 makes receptionMessage replace the rows instead of
                // appending to them.
                pageNo = 1;
                bindingData();

            }

            @Override
            public void onLoadMore() {  // 载入更多数据
                // pageNo is advanced before the check: with maxPageNo 3, moving from page 2 to 3
                // fetches, while moving from 3 to 4 shows the toast and sends no request.
                pageNo++;
                if (pageNo > maxPageNo) {
                    showShortToast("已经是最后一页");
                    // No request will arrive to hide the footer, so it is hidden here.
                    listview.hideExtend();
                } else {
                    bindingData();
                }
            }
        });
    }

    @Override
    protected void initialized() {
        // The dialog is dismissed in receptionMessage when the first result arrives.
        showLoadingProgress("数据加载中");
        adpater = new MyGoldDetailAdpater(this);
        listview.setAdapter(adpater);
        isDefaultBindingData = true;
    }


    public void click(View v) {
        switch (v.getId()) {
            case R.id.topBack:       //返回
                this.defaultFinish();
                break;

            default:
                break;
        }
    }

    /**
     * The fetch runs through startThread on a worker thread, and the result is reported only
     * through msg.what and the shared fields, never by touching views.
     */
    protected void bindingData() {

        startThread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                mMesg = ((GrowApplication) appContext)
                        .getServersMsgInstance();
                if (mMesg != null) {
                    try {
                        arrayList = ((ServersMessage) mMesg).sendPointDetailV2(pageNo).getArrayList();
                        // The total page count is parsed with Integer.valueOf, so a non-numeric
                        // value throws and ends in the generic catch with code 3.
                        maxPageNo = Integer.valueOf(((ServersMessage) mMesg).sendPointDetailV2(pageNo).getTotalPages());
                        if (arrayList != null && arrayList.size() > 0) {
                            msg.what = 1;
                        } else {
                            // An empty page ends load-more; the next pull starts from page 1.
                            maxPageNo = 0;
                            strErr = "数据为空";
                            msg.what = 2;
                        }
                    } catch (NetCodeCloudException e) {
                        // A failed later page is rolled back so the next load-more asks for the
                        // same page again: failing on page 3 leaves pageNo at 2. On page 1,
                        // clearing maxPageNo stops load-more until a refresh succeeds.
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            maxPageNo = 0;
                        }
                        strErr = e.strErr;
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    } catch (Exception e) {
                        if (pageNo > 1) {
                            pageNo--;
                        } else {
                            maxPageNo = 0;
                        }
                        strErr = "数据获取失败";
                        msg.what = 3;
                        ERR.printStackTrace(e);
                    }
                } else {
                    // Without a server instance the same rollback applies as for a failed request.
                    if (pageNo > 1) {
                        pageNo--;
                    } else {
                        maxPageNo = 0;
                    }
                    msg.what = -2333;
                }
                if (uIHandler != null) {
                    uIHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Both the progress dialog and the load-more footer are hidden first, whatever the result
     * code.
     */
    protected void receptionMessage(Message msg) {
        dismissLoadingProgress();
        listview.hideExtend();//加载更多页脚影藏
        switch (msg.what) {

            case -2333:
                showShortToast("网络没有连接,请连接后重试");
                break;

            case 1:
                // Page 1 hands the fetched list to setData. Later pages are appended to the list
                // already shown, and the adapter is told to redraw.
                if (pageNo <= 1) {
                    adapterData = arrayList;
                    adpater.setData(adapterData);

                }else{
                    adapterData.addAll(arrayList);
                    adpater.notifyDataSetChanged();
                }

                break;
            case 2:
                // On page 1 a null list makes getCount return 0, which clears the rows.
                if (pageNo <= 1) {
                    adpater.setData(null);
                }
                showShortToast(strErr);
                break;
            // Errors leave the rows already shown in place.
            case 3:
                showShortToast(strErr);
                break;
            default:

                break;
        }
    }

    /**
     * The tapped row's bean is taken by position from the list view's adapter and passed under the
     * "dealDetail" key, the key DealDetailActivity reads in setupViews.
     */
    public void itemClick(AdapterView<?> arg0, View arg1, int position,
                          long arg3) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dealDetail", (PointDetailBean) ((Adapter) arg0.getAdapter()).getItem(position));
        startActivity(DealDetailActivity.class, bundle);
    }

    /**
     * Adapter over a list supplied through setData, in which a null list counts as empty. Each row
     * view keeps its TextViews in a ViewCache tag so they can be reused.
     */
    public class MyGoldDetailAdpater extends BaseAdapter {
        private ArrayList<PointDetailBean> list;
        private Context context;

        /**
         * 适配器构造
         *
         * @param context 上下文
         */
        public MyGoldDetailAdpater(Context context) {
            super();
            this.context = context;
        }

        public void setData(ArrayList<PointDetailBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list != null ? list.size() : 0;
        }

        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses the passed-in view and its ViewCache tag when one is given, and otherwise
         * inflates item_pointdetail_v2 and caches its four TextViews.
         */
        public View getView(int position, View arg1, ViewGroup arg2) {
            ViewCache cache;
            if (arg1 == null) {
                cache = new ViewCache();
                arg1 = LayoutInflater.from(context).inflate(
                        R.layout.item_pointdetail_v2, null);
                cache.point = (TextView) arg1.findViewById(R.id.point);
                cache.name = (TextView) arg1.findViewById(R.id.name);
                cache.state = (TextView) arg1.findViewById(R.id.state);
                cache.time = (TextView) arg1.findViewById(R.id.time);
                arg1.setTag(cache);
            } else {
                cache = (ViewCache) arg1.getTag();
            }

            // Any exception inside this block, such as a null field or a non-numeric time, is
            // swallowed, and the row keeps whatever text it had.
            try {
                PointDetailBean pointDetailBean = (PointDetailBean) this
                        .getItem(position);
                // A pointType of "0" marks spending, shown with a minus sign in textcolor3, and
                // any other value is income, shown with a plus sign in textcolor6. A type of 2
                // labels a transfer with the other party's name, 3 an exchange, and 1 an earning
                // (on the income side, where the state text also changes).
                if (pointDetailBean.getPointType().equals("0")) {//支出
                    cache.state.setText("交易成功");
                    if (pointDetailBean.getType().equals("2")) {
                        cache.name.setText("[金币转账]-向" + pointDetailBean.getName() + "支付");
                    } else if (pointDetailBean.getType().equals("3")) {
                        cache.name.setText("[金币兑换]-" + pointDetailBean.getAction());
                    }

                    cache.point.setTextColor(getResources().getColor(R.color.textcolor3));
                    cache.point.setText("-" + pointDetailBean.getPoint());


                } else {//收入
                    cache.state.setText("交易成功");
                    if (pointDetailBean.getType().equals("1")) {//赚取
                        cache.state.setText("已存入积分");
                        cache.name.setText("[赚金币]-" + pointDetailBean.getAction());
                    } else if (pointDetailBean.getType().equals("2")) {
                        cache.name.setText("[金币转账]-向" + pointDetailBean.getName() + "收取");
                    }
                    cache.point.setTextColor(getResources().getColor(R.color.textcolor6));
                    cache.point.setText("+" + pointDetailBean.getPoint());

                }


                // getTime holds epoch milliseconds as a string, which is formatted in the device's
                // time zone.
                cache.time.setText(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss")
                        .format(new Date(Long.valueOf(pointDetailBean.getTime()))));

            } catch (Exception e) {

            }
            return arg1;
        }

        /**
         * Keeps a row's four TextViews so that findViewById runs only when the row is first
         * inflated.
         */
        private class ViewCache {
            TextView state;
            TextView name;
            TextView point;
            TextView time;
        }

    }

}
