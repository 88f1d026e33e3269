/*
 * Feeds a list in which row 0 is always the question header and each row n from 1 up shows
 * discussData.get(n - 1), so getCount, getItemViewType and getView all depend on this one-row
 * offset. The header is filled by setQuestionView from questionData, and discussion rows are
 * filled directly in getView. Setters and list edits change the shared data first and then ask the
 * list to redraw. Header clicks are passed back to the owning QuestionDiscussActivity through
 * startQuestionAty and showAgreeOrDisagree. Tapping a question photo opens a screen-sized dialog
 * that initDialog builds on first use and keeps for reuse.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.app.assist.ChatPhiz;
import com.cloud.app.control.CloudApplication;
import com.cloud.app.view.CenterButton;
import com.cloud.app.view.TouchImageView;
import com.cloud.grow.activitys.QuestionDiscussActivity;
import com.cloud.grow.vo.DiscussContentVO;
import com.cloud.grow.vo.DiscussQuestionVO;
import com.quatabex.grow.R;

import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.StringTool;

/**
 * @category 问题讨论适配器
 */
public class QuestionDiscussAdapter extends BaseAdapter {

    /* 界面类型定义 */
    private final int QUESTION_VIEW = 1;
    /**
     * Row type values 1 and 2; getViewTypeCount must stay above the largest of them.
     */
    private final int DISCUSS_VIEW = 2;
    /* 界面数据 */
    private DiscussQuestionVO questionData;
    /**
     * Starts as an empty list. setDiscussData stores the caller's list itself, so addNewDiscuss
     * and removeItemData later edit that same object.
     */
    private ArrayList<DiscussContentVO> discussData;
    /* 系统数据 */
    private LayoutInflater inflater;
    private QuestionDiscussActivity atyContext;
    /**
     * Read from CloudApplication in the constructor, so -1 only before construction ends; used for
     * thumbnail size (width / 7) and for the dialog size.
     */
    private int screenWidth = -1;           // 屏幕宽度
    private int screenHeight = -1;          // 屏幕高度
    /* 界面图片查看相关 */
    LeafDialog dialog = null;
    /**
     * Set together with dialog in initDialog, so it is null until the first photo tap.
     */
    TouchImageView ivDialog;
    /**
     * Screen height minus the status bar, worked out once when the dialog is built.
     */
    int imageHeight = -1;

    /**
     * @category 适配器构造函数
     */
    public QuestionDiscussAdapter(QuestionDiscussActivity context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.atyContext = context;
        this.discussData = new ArrayList<>();
        // The cast requires the application object to be a CloudApplication; any other type throws
        // ClassCastException here.
        this.screenWidth = ((CloudApplication) context.getApplicationContext()).screenWidth;
        this.screenHeight = ((CloudApplication) context.getApplicationContext()).screenHeight;
    }

    /**
     * @param questionData 问题数据
     * @category 设置问题数据
     */
    public void setQuestionData(DiscussQuestionVO questionData) {
        this.questionData = questionData;
        this.notifyDataSetInvalidated();
    }

    /**
     * @param discussData 讨论数据
     * @category 设置讨论数据
     */
    public void setDiscussData(ArrayList<DiscussContentVO> discussData) {
        // Keeps the reference rather than a copy; passing null leaves getCount returning 1, while
        // getView and addNewDiscuss need a non-null list.
        this.discussData = discussData;
        this.notifyDataSetInvalidated();
    }

    /**
     * @param data 讨论内容
     * @category 添加新的讨论内容
     */
    public void addNewDiscuss(DiscussContentVO data) {
        // Inserts at index 0, so the new message shows at row 1, directly under the question
        // header.
        discussData.add(0, data);
        this.notifyDataSetInvalidated();
    }

    /**
     * @param isAgree 增加支持还是拒绝状态
     * @param isRepetition 是否改变重复点击
     * @category 支持或者反对的增量添加
     */
    public void incrementAgreeOrDisagree(boolean isAgree, boolean isRepetition) {
        // A repeated click leaves both counts as they are, but the list is still redrawn so the
        // header re-reads the current step icons.
        if (!isRepetition) {
            if (isAgree) {
                questionData.incrementAgree();
            } else {
                questionData.incrementDisagree();
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * @param msg 要删除的数据内容
     * @category 删除讨论内容项目
     */
    public void removeItemData(DiscussContentVO msg) {
        // Linear search by message ID; only the first match is removed, and an ID that is not
        // found changes nothing and skips the redraw.
        int positon = -1;
        String tempID = msg.getMsgID();
        int length = discussData.size();
        for (int i = 0; i < length; i++) {
            DiscussContentVO s = discussData.get(i);
            if (tempID.equals(s.getMsgID())) {
                positon = i;
                break;
            }
        }
        if (positon != -1) {
            discussData.remove(positon);
            this.notifyDataSetInvalidated();
        }
    }

    /**
     * @see android.widget.Adapter#getCount()
     * @category 返回项数
     */
    @Override
    public int getCount() {
        // The extra 1 is the header row; for example, 3 discussions give 4 rows, and a null list
        // still shows the header alone.
        return discussData == null ? 1 : discussData.size() + 1;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     * @category 获取项目
     */
    @Override
    public Object getItem(int position) {
        // Always null; getView reads questionData and discussData directly instead of going
        // through getItem.
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     * @category 获取项目ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.BaseAdapter#getItemViewType(int)
     * @category 获取项目类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a discussion row.
        return position == 0 ? QUESTION_VIEW : DISCUSS_VIEW;
    }

    /**
     * @see android.widget.BaseAdapter#getViewTypeCount()
     * @category 获取类型类型个数
     */
    @Override
    public int getViewTypeCount() {
        // ListView's recycler accepts type values from 0 to count - 1, so a count of 3 lets the
        // values 1 and 2 returned above pass as valid types.
        return 3;
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, View, ViewGroup)
     * @category 获取列表视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取视图类型
        int viewType = getItemViewType(position);
        // 如果缓存为空
        ViewCache cache = null;
        // Because recycling is split by view type, a reused convertView always carries a ViewCache
        // filled for the same layout as the current position.
        if (convertView == null) {
            cache = new ViewCache();
            // 获取布局视图
            switch (viewType) {
                case QUESTION_VIEW: // 问题界面
                    convertView = inflater.inflate(R.layout.item_question_discuss_question, null);
                    // 界面顶部
                    cache.tvTitle = (TextView) convertView.findViewById(R.id.tv_discuss_question_title);                                   // 问题内容
                    cache.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_discuss_question_title_time);                         // 问题提问时间
                    cache.lytPhoto = (LinearLayout) convertView.findViewById(R.id.lyt_discuss_question_photo);                             // 问题图片集合
                    cache.ivTitleHead = (ImageView) convertView.findViewById(R.id.iv_discuss_a_head);                                      // 问题提问人头像
                    cache.tvTitleName = (TextView) convertView.findViewById(R.id.tv_discuss_a_name);                                       // 问题提问人姓名
                    cache.vTitleSite = convertView.findViewById(R.id.v_discuss_a_site);                                             // 问题提问人地点图标
                    cache.tvTitleSite = (TextView) convertView.findViewById(R.id.tv_discuss_a_site);                                       // 问题提问人所在地点
                    cache.vTitleSpecies = convertView.findViewById(R.id.v_discuss_question_species);                                // 问题提问人所问品种图标
                    cache.tvTitleSpecies = (TextView) convertView.findViewById(R.id.tv_discuss_question_species);                          // 问题提问人所问品种名
                    cache.vTitleType = convertView.findViewById(R.id.v_discuss_question_type);                                       // 问题提问人所问类别图标
                    cache.tvTitleType = (TextView) convertView.findViewById(R.id.tv_discuss_question_type);                                 // 问题提问人所问类别名
                    // 界面底部
                    cache.vAnswer = convertView.findViewById(R.id.v_discuss_question_answer);                                        // 多选一回答问题时要显示的未回答问题图片
                    cache.lytAnswer = (LinearLayout) convertView.findViewById(R.id.lyt_discuss_question_answer);                            // 多选一回答问题时要隐藏的所有问题
                    cache.lytAnswerUser = (LinearLayout) convertView.findViewById(R.id.lyt_discuss_question_answer_user);                   // 多选一回答问题时要显示的已回答问题人及其内容
                    cache.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_discuss_question_title2);                                  // 多选一回答问题时要显示的已回答问题内容
                    cache.tvTitle2Time = (TextView) convertView.findViewById(R.id.tv_discuss_question_title_time2);                         // 多选一回答问题时要显示的已回答问题提问时间
                    cache.lytQuestion = (LinearLayout) convertView.findViewById(R.id.lyt_discuss_question);                                 // 多选一回答问题时要显示的已回答问题其他追问和追答
                    cache.ivTitle2Head = (ImageView) convertView.findViewById(R.id.iv_discuss_b_head);                                      // 多选一回答问题时要显示的已回答问题回答人头像
                    cache.tvTitle2Name = (TextView) convertView.findViewById(R.id.tv_discuss_b_name);                                       // 多选一回答问题时要显示的已回答问题回答人姓名
                    cache.tvTitle2Unit = (TextView) convertView.findViewById(R.id.tv_discuss_b_unit);                                       // 多选一回答问题时要显示的已回答问题回答人单位
                    cache.tvTitle2Grade = (TextView) convertView.findViewById(R.id.tv_discuss_b_grade);                                     // 多选一回答问题时要显示的已回答问题回答人等级
                    cache.btnLook = (Button) convertView.findViewById(R.id.btn_discuss_question_look);                                      // 多选一回答问题时要显示的添加回答按钮
                    cache.btnAgree = (CenterButton) convertView.findViewById(R.id.btn_discuss_question_agree);                              // 多选一回答问题时要显示的同问按钮
                    cache.btnDisagree = (CenterButton) convertView.findViewById(R.id.btn_discuss_question_disagree);                        // 多选一回答问题时要显示的不问按钮
                    cache.vDiscuss = convertView.findViewById(R.id.v_discuss_question_discuss);                                                          // 没有讨论内容时要显示的图片
                    break;
                case DISCUSS_VIEW: // 讨论界面
                    convertView = inflater.inflate(R.layout.item_question_discuss_content, null);
                    cache.ivDiscussHead = (ImageView) convertView.findViewById(R.id.iv_discuss_head);                                       // 讨论者的头像
                    cache.tvDiscusName = (TextView) convertView.findViewById(R.id.tv_discuss_name);                                         // 讨论者的姓名
                    cache.tvDiscusContent = (TextView) convertView.findViewById(R.id.tv_discuss_content);                                    // 讨论者的内容
                    break;
                default:
                    break;
            }
            // The holder is stored on the view so later binds skip the findViewById lookups.
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }
        // 设置数据
        switch (viewType) {
            case QUESTION_VIEW: // 问题界面
                setQuestionView(cache);
                // The listeners are set again on every bind, and each call replaces the one left
                // on a recycled view.
                cache.btnLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 进入详细问题ACTIVITY
                        atyContext.startQuestionAty();
                    }
                });
                // 点击回答问题，进到问题详情页面
                cache.tvTitle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入详细问题ACTIVITY
                        atyContext.startQuestionAty();
                    }
                });
                // 点击回答的追问，进到问题详情页面
                cache.lytQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入详细问题ACTIVITY
                        atyContext.startQuestionAty();
                    }
                });
                // 同问
                cache.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        atyContext.showAgreeOrDisagree(true);
                    }
                });
                // 不问
                cache.btnDisagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        atyContext.showAgreeOrDisagree(false);
                    }
                });
                // 有讨论内容时隐藏提示图片
                if (getCount() > 1) {
                    cache.vDiscuss.setVisibility(View.GONE);
                } else {
                    cache.vDiscuss.setVisibility(View.VISIBLE);
                }
                break;
            case DISCUSS_VIEW: // 讨论界面
                // Subtract 1 to skip the header; for example, row 1 shows discussData.get(0).
                DiscussContentVO tempData = discussData.get(position - 1);
                Glide.with(atyContext).load(tempData.getHeadPath()).centerCrop().placeholder(R.drawable.icon_nongmin).crossFade().into(cache.ivDiscussHead);
                // 名字
                cache.tvDiscusName.setText(tempData.getName());
                // 文字
                SpannableStringBuilder convertText = ChatPhiz.getInstance().convertText(atyContext, tempData.getContent());
                // The raw content goes through ChatPhiz.convertText, and the
                // SpannableStringBuilder it returns is shown in place of the plain text.
                cache.tvDiscusContent.setText(convertText);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * @param cache 视图缓存
     * @category 设置问题详情
     */
    private void setQuestionView(ViewCache cache) {
        // If questionData or its text list is null, nothing is bound, and a recycled header keeps
        // whatever it showed before.
        if (questionData != null) {
            ArrayList<DiscussQuestionVO.StrChat> strChat = questionData.getStrChat();
            if(strChat != null) {
                // 界面顶部
                // 图片
                Glide.with(atyContext).load(questionData.getaHead()).centerCrop().placeholder(R.drawable.icon_nongmin).crossFade().into(cache.ivTitleHead);
                // 名字
                cache.tvTitleName.setText(questionData.getaName());
                // 地址
                if (TextUtils.isEmpty(questionData.getaSite())) {
                    cache.vTitleSite.setVisibility(View.GONE);
                    cache.tvTitleSite.setVisibility(View.GONE);
                } else {
                    cache.vTitleSite.setVisibility(View.VISIBLE);
                    cache.tvTitleSite.setVisibility(View.VISIBLE);
                    cache.tvTitleSite.setText(questionData.getaSite());
                }
                // 品种
                cache.tvTitleSpecies.setText(questionData.getSpecies());
                // 类别
                if (TextUtils.isEmpty(questionData.getType())) {
                    cache.vTitleType.setVisibility(View.GONE);
                    cache.tvTitleType.setVisibility(View.GONE);
                } else {
                    cache.vTitleType.setVisibility(View.VISIBLE);
                    cache.tvTitleType.setVisibility(View.VISIBLE);
                    cache.tvTitleType.setText(questionData.getType());
                }
                // 文字
                DiscussQuestionVO.StrChat title = strChat.get(0);
                // Entry 0 of the text list is shown as the question itself, so the list must hold
                // at least one entry when it is not null.
                cache.tvTitle.setText(title.getCount());
                // String concatenation turns the time value into text for StringTool.convertTime.
                cache.tvTitleTime.setText(StringTool.convertTime("" + title.getTime()));
                // 图片
                ArrayList<DiscussQuestionVO.ImageChat> imageChat = questionData.getImageChat();
                // 清空后重新添加问题图片集合
                cache.lytPhoto.removeAllViews();
                // The counter starts at 1 and the check is i < 5, so at most 4 images are shown,
                // and only images whose isSend is true count toward that limit.
                int i = 1;
                for (DiscussQuestionVO.ImageChat iC : imageChat) {
                    if (i < 5 && iC.isSend()) {
                        final ImageView iv = new ImageView(atyContext);
                        Glide.with(atyContext).load(iC.getPath()).centerCrop().placeholder(R.drawable.friends_sends_pictures_no).crossFade().into(iv);
                        cache.lytPhoto.addView(iv);
                        // Square thumbnails one seventh of the screen width; for example, 1080 / 7
                        // = 154 px.
                        int wid = screenWidth/7;
                        // The cast to LinearLayout.LayoutParams works only because addView has
                        // already given iv parameters generated by lytPhoto, so these lines must
                        // stay after addView.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        params.width = wid;
                        params.height = wid;
                        params.setMargins(5,0,5,0);
                        iv.setLayoutParams(params);
                        i++;
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Converts whatever drawable the view holds at tap time, which may
                                // still be the placeholder if Glide has not finished loading.
                                showPhotoDialog(ImageTool.drawable2Bitmap(iv.getDrawable()));
                            }
                        });
                    }
                }
                // 界面底部
                if (questionData.getAnswerNum() >= 1) {
                    // At least one answer exists: hide the no-answer image and show the answer
                    // text, its time and the answerer block.
                    cache.vAnswer.setVisibility(View.GONE);
                    cache.tvTitle2Time.setVisibility(View.VISIBLE);
                    cache.tvTitle2.setVisibility(View.VISIBLE);
                    cache.lytAnswerUser.setVisibility(View.VISIBLE);

                    // 显示第一个已回答的文字和时间
                    for (DiscussQuestionVO.StrChat sC : strChat) {
                        // The first entry whose isSend is false is taken as the first answer; if
                        // none exists, the two views keep their previous text.
                        if (!sC.isSend()) {
                            cache.tvTitle2.setText(sC.getCount());
                            cache.tvTitle2Time.setText(StringTool.convertTime("" + sC.getTime()));
                            break;
                        }
                    }
                    // 追问追答
                    boolean isFirst = true;
                    // Follow-ups are rebuilt only when there are more than two entries, that is,
                    // beyond the question and the first answer.
                    if (strChat.size() > 2) {
                        cache.lytQuestion.removeAllViews();
                        // For example, with [Q, A1, Q2, A2, Q3, A3]: j=1 A1 is skipped, j=2 adds
                        // the follow-up question label with Q2, j=3 the follow-up answer label
                        // with A2, j=4 Q3, and j=5 ends the loop.
                        for (int j = 1; j < strChat.size(); j++) {
                            if (j < 5) {
                                DiscussQuestionVO.StrChat sC = strChat.get(j);
                                TextView tv = new TextView(atyContext);
                                if (sC.isSend()) {
                                    tv.setText("追问: ");
                                } else {
                                    if (isFirst) {
                                        // The first answer is already shown in tvTitle2, so it is
                                        // left out of the follow-up list.
                                        isFirst = false;
                                        continue;
                                    } else {
                                        tv.setText("追答: ");
                                    }
                                }
                                tv.append(sC.getCount());
                                tv.setTextSize(15);
                                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                // Each follow-up is cut to one line, and a tap on the container
                                // opens the full question page.
                                tv.setSingleLine(true);
                                cache.lytQuestion.addView(tv);
                            } else {
                                // 追问追答超过4个时，跳出循环，不再显示，通过进入详情查看
                                break;
                            }
                        }
                    }
                    // 回答人内容
                    // 图片
                    Glide.with(atyContext).load(questionData.getbHead()).centerCrop().placeholder(R.drawable.icon_expert).crossFade().into(cache.ivTitle2Head);
                    // 姓名
                    cache.tvTitle2Name.setText(questionData.getbName());
                    // 单位
                    cache.tvTitle2Unit.setText(questionData.getbUnit());
                    // 等级
                    cache.tvTitle2Grade.setText(questionData.getbGrade());
                } else {
                    // No answers yet: show the no-answer image and hide every answer view.
                    cache.vAnswer.setVisibility(View.VISIBLE);
                    cache.tvTitle2Time.setVisibility(View.GONE);
                    cache.tvTitle2.setVisibility(View.GONE);
                    cache.lytAnswerUser.setVisibility(View.GONE);
                }
                // 同问人数/不问人数
                cache.btnAgree.setText(questionData.getAgree());
                // The agree and disagree icons switch to their checked form only for the matching
                // STEP value; otherwise the plain clickable icon is used.
                if (questionData.getStep() == DiscussQuestionVO.STEP.AGREE)
                    cache.btnAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discuss_question_agree_checked, 0, 0, 0);
                else
                    cache.btnAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discuss_question_agree_click, 0, 0, 0);
                cache.btnDisagree.setText(questionData.getDisagree());
                if (questionData.getStep() == DiscussQuestionVO.STEP.DISAGREE)
                    cache.btnDisagree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discuss_question_disagree_checked, 0, 0, 0);
                else
                    cache.btnDisagree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discuss_question_disagree_click, 0, 0, 0);
            }
        }
    }

    /**
     * @category 获取数组中的最小楼层
     */
    public int getMinFloor() {
        // Null and empty lists both give 0.
        int size = discussData != null ? discussData.size() : 0;
        // Returns the message number of the last list element; since addNewDiscuss puts new
        // entries at the front, the tail holds the entries that have been in the list longest.
        return discussData != null && size > 0 ? discussData.get(size - 1).getMsgNUM() : 0;
    }

    //######################################### 私有界面图片查看方法 ##########################################################################//

    /**
     * @param bp 想要显示的图片
     * @category 在对话框中显示图片详情
     */
    private void showPhotoDialog(Bitmap bp) {
        // 初始化对话框
        initDialog();
        // A null bitmap still builds the dialog but does not show it.
        if (bp != null) {
            ivDialog.setImageBitmap(bp);
            // CENTER shows the bitmap at its own size, with no scaling, in the middle of the view.
            ivDialog.setScaleType(ImageView.ScaleType.CENTER);
            dialog.show();
        }
    }

    /**
     * @category 初始化对话框
     */
    private void initDialog() {
        // Built only once per adapter; later calls reuse the same dialog and image view.
        if (dialog == null) {
            dialog = new LeafDialog(atyContext);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            View view = inflater.inflate(R.layout.dialog_photo, null);
            ivDialog = (TouchImageView) view.findViewById(R.id.iv_dialog_photo);
            ivDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the enlarged image closes the dialog.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // 获取状态窗口的大小
            Rect frame = new Rect();
            atyContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible window frame gives the status bar height.
            int statusBarHeight = frame.top;
            // 图片显示的界面的高度
            imageHeight = screenHeight - statusBarHeight;
            dialog.setScreen(screenWidth, imageHeight);
        }
    }

    //############################################### 私有项目缓存 ################################################################//
    public class ViewCache {
        // 问题界面
        // 界面顶部
        TextView tvTitle;      // 问题内容
        TextView tvTitleTime;      // 问题提问时间
        LinearLayout lytPhoto;      // 问题提问图片组合
        ImageView ivTitleHead;      // 问题提问人头像
        TextView tvTitleName;      // 问题提问人姓名
        View vTitleSite;      // 问题提问人地点图片
        TextView tvTitleSite;      // 问题提问人所在地点
        View vTitleSpecies;      // 问题提问人所问品种图片
        TextView tvTitleSpecies;      // 问题提问人所问品种名
        View vTitleType;      // 问题提问人所问类型图片
        TextView tvTitleType;      // 问题提问人所问类型名
        // 界面底部
        View vAnswer;      // 多选一回答问题时要隐藏的图片
        LinearLayout lytAnswer;      // 多选一回答问题时要隐藏的所有问题
        LinearLayout lytAnswerUser;      // 多选一回答问题时要显示的已回答问题人及其内容
        TextView tvTitle2;      // 多选一回答问题时要显示的已回答问题内容
        TextView tvTitle2Time;      // 多选一回答问题时要显示的已回答问题提问时间
        LinearLayout lytQuestion;      // 多选一回答问题时要显示的已回答问题其他追问和追答
        ImageView ivTitle2Head;      // 多选一回答问题时要显示的已回答问题回答人头像
        TextView tvTitle2Name;      // 多选一回答问题时要显示的已回答问题回答人姓名
        TextView tvTitle2Unit;      // 多选一回答问题时要显示的已回答问题回答人单位
        TextView tvTitle2Grade;      // 多选一回答问题时要显示的已回答问题回答人等级
        Button btnLook;      // 多选一回答问题时要显示的添加回答按钮
        CenterButton btnAgree;      // 多选一回答问题时要显示的同问按钮
        CenterButton btnDisagree;      // 多选一回答问题时要显示的不问按钮
        View vDiscuss;      // 没有讨论内容时要显示的图片

        // 讨论界面
        ImageView ivDiscussHead;      // 讨论者的头像
        /**
         * Only these three discussion fields are filled for discussion rows, and only the fields
         * above for the header row; in each cache the other group stays null.
         */
        TextView tvDiscusName;       // 讨论者的姓名
        TextView tvDiscusContent;       // 讨论者的内容
    }
}
