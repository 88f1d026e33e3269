/*
 * Adapter for a feedback chat list that turns each ChatMsg into one of seven row layouts: sent or
 * received text, sent or received picture, sent or received voice, and a warning hint.
 * getItemViewType maps a message's msgType (1 text, 2 picture, 3 voice, anything else warning) and
 * its send flag to a row type. getView inflates that row once, keeps its child views in a
 * ViewCache tag, and fills them on every call. Pictures come from TempImageLoader and are capped
 * to limits based on screen width; tapping one opens a zoomable dialog. Voice rows are sized by
 * duration, and a tap toggles playback and an icon animation; voiceItem and animation track the
 * single row being animated until restoreItemVoice resets them.
 */
package com.cloud.grow.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.app.control.CloudApplication;
import com.cloud.app.view.TouchImageView;
import com.cloud.grow.activity.FeedBackActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.utils.TempImageLoader;
import com.cloud.grow.vo.ChatMsg;
import com.quatabex.grow.R;

import java.io.File;
import java.util.ArrayList;

import leaf.mo.extend.view.Dialog.LeafDialog;
import leaf.mo.utils.ImageTool;
import leaf.mo.utils.LL;
import leaf.mo.utils.MediaPlayerTool;
import leaf.mo.utils.ViewTool;

/**
 * 描述: 咨询列表Adapter
 *
 */
public class QuestionChatAdapter2 extends BaseAdapter {

    // 参数常量
    private final int MSG_TYPE_TXT_SEND = 1;
    /**
     * Send types are odd and received types even, and getView relies on that when it picks the
     * avatar placeholder; every value must stay below the count of 8 returned by getViewTypeCount.
     */
    private final int MSG_TYPE_TXT_RECEIVED = 2;
    private final int MSG_TYPE_PICTURE_SEND = 3;
    private final int MSG_TYPE_PICTURE_RECEIVED = 4;
    private final int MSG_TYPE_VOICE_SEND = 5;
    private final int MSG_TYPE_VOICE_RECEIVED = 6;
    /**
     * Used for any msgType other than 1, 2 or 3. It is the only row without an avatar or time
     * view.
     */
    private final int MSG_TYPE_WARNING = 7;

    // 成员变量
    private LayoutInflater inflater;
    /**
     * Messages in display order. The adapter only appends to this list, so a position always
     * refers to the same message.
     */
    private ArrayList<ChatMsg> data;
    /**
     * Used to find a picture ImageView by its path tag when an image loads late, and to find the
     * row of the animated voice item.
     */
    private ListView mListView;
    /**
     * True while the raw-resource MediaPlayer is playing. Voice taps and the completion listener
     * flip it.
     */
    private boolean playings = false;

    /**
     * Still frames decoded once in the constructor and shown on a voice icon when its animation
     * stops: the right frame for sent messages, the left for received ones.
     */
    private Bitmap voiceLeft;
    private Bitmap voiceRight;
    /**
     * Created lazily by getPlayer. Set back to null after release, when playback completes or a
     * second tap stops it.
     */
    MediaPlayer player = null;
    TouchImageView ivDialog;
    /**
     * Animation of the one voice row currently playing, or null when none is playing.
     */
    private AnimationDrawable animation;
    /**
     * Position of the animated voice row, or -1 when none. Tapping the same position again stops
     * playback instead of restarting it.
     */
    private int voiceItem = -1;

    /**
     * Screen size read from the application. It bounds the photo dialog and the full-size image
     * decoded for it.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    private MediaPlayerTool playerTool;
    /**
     * Built on first use by initDialog. imageHeight is set at the same time, so both stay unset
     * until a picture is first opened.
     */
    LeafDialog dialog = null;
    int imageHeight = -1;
    private FeedBackActivity atyContext;
    TempImageLoader tempLoader;

    /**
     * TODO 构造方法 QuestionChatAdapter2.
     */
    public QuestionChatAdapter2(FeedBackActivity context, ListView mListView) {
        // The context serves as both the activity and the Context. It supplies the inflater, the
        // screen size, the bitmap resources, and later the window used for the status bar height.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        playerTool = new MediaPlayerTool(context);
        data = new ArrayList<ChatMsg>();
        this.mListView = mListView;
        atyContext = context;
        CloudApplication ca = (CloudApplication) context.getApplicationContext();
        screenWidth = ca.screenWidth;
        screenHeight = ca.screenHeight;
        voiceLeft = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.voice_play_left_3);
        voiceRight = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.voice_play_right_3);
        tempLoader = new TempImageLoader();
    }

    /**
     * TODO 添加数据
     * 
     * @param msg
     */
    public void addData(ChatMsg msg) {
        // Invalidation makes the ListView rebuild every row rather than only refresh their
        // contents.
        data.add(msg);
        notifyDataSetInvalidated();
    }

    /**
     * TODO 添加数据
     * 
     * @param list
     */
    public void addData(ArrayList<ChatMsg> list) {
        // Appends the whole list in order. An empty list still triggers the invalidation.
        data.addAll(list);
        notifyDataSetInvalidated();
    }

    /**
     * （非 Javadoc）
     * 
     * @return
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // Returns 0 when the list is null.
        return data != null ? data.size() : 0;
    }

    /**
     * （非 Javadoc）
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * （非 Javadoc）
     * 
     * @param position
     * @return
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The position doubles as the id, because rows are never removed or reordered.
        return position;
    }

    /**
     * （非 Javadoc）
     * 
     * @param position
     * @return
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    public int getItemViewType(int position) {
        int type;
        // Example: msgType 2 with isSend false gives MSG_TYPE_PICTURE_RECEIVED (4), and msgType 3
        // with isSend true gives MSG_TYPE_VOICE_SEND (5).
        boolean isFlag = data.get(position).isSend();
        switch (data.get(position).getMsgType()) {
            case 1:
                type = isFlag ? MSG_TYPE_TXT_SEND : MSG_TYPE_TXT_RECEIVED;
                break;
            case 2:
                type = isFlag ? MSG_TYPE_PICTURE_SEND : MSG_TYPE_PICTURE_RECEIVED;
                break;
            case 3:
                type = isFlag ? MSG_TYPE_VOICE_SEND : MSG_TYPE_VOICE_RECEIVED;
                break;
            default:
                type = MSG_TYPE_WARNING;
        }
        return type;
    }

    /**
     * （非 Javadoc）
     * 
     * @return
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per type, so every value returned above must lie
        // from zero to this count minus one.
        return 8;
    }

    /**
     * （非 Javadoc）
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // chatMsg and position are final because the click listeners created below capture them
        // for this row.
        final ChatMsg chatMsg = data.get(position);
        final int msgType = getItemViewType(position);
        ViewCache vc;

        // ListView only passes back a convertView of the same view type. That lets the cast tag be
        // reused without checking the layout.
        if (convertView == null) {
            // Only the fields a layout needs are looked up, and the rest stay null. The fill code
            // below touches only the fields set for the same type.
            vc = new ViewCache();
            switch (msgType) {
            // 有问题的发送
                case MSG_TYPE_TXT_SEND:
                    convertView = inflater.inflate(R.layout.row_question_text_sent, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.tvChat = (TextView) convertView.findViewById(R.id.tv_question);
                    break;
                // 客服回复
                case MSG_TYPE_TXT_RECEIVED:
                    convertView = inflater.inflate(R.layout.row_question_text_received, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.tvChatName = (TextView) convertView.findViewById(R.id.tv_question_name);
                    vc.tvChatLevel = (TextView) convertView.findViewById(R.id.tv_question_level);
                    vc.tvChat = (TextView) convertView.findViewById(R.id.tv_question);
                    break;
                // 有问题的图片
                case MSG_TYPE_PICTURE_SEND:
                    convertView = inflater.inflate(R.layout.row_question_picture_sent, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.ivChatPicture = (ImageView) convertView.findViewById(R.id.iv_question);
                    break;
                // 客服回复的图片
                case MSG_TYPE_PICTURE_RECEIVED:
                    convertView = inflater.inflate(R.layout.row_question_picture_received, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.ivChatPicture = (ImageView) convertView.findViewById(R.id.iv_question);
                    break;
                // 有问题的语音
                case MSG_TYPE_VOICE_SEND:
                    convertView = inflater.inflate(R.layout.row_question_voice_sent, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.ivChatVoice = (ImageView) convertView.findViewById(R.id.iv_question_voice);
                    vc.view = convertView.findViewById(R.id.v_temp);
                    vc.tvChatVoiceTime = (TextView) convertView
                            .findViewById(R.id.tv_question_voice_time);
                    break;
                // 客服回复的语音
                case MSG_TYPE_VOICE_RECEIVED:
                    convertView = inflater.inflate(R.layout.row_question_voice_received, null);
                    vc.tvTime = (TextView) convertView.findViewById(R.id.tv_question_time);
                    vc.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_question_photo);
                    vc.ivChatVoice = (ImageView) convertView.findViewById(R.id.iv_question_voice);
                    vc.view = convertView.findViewById(R.id.v_temp);
                    vc.ivFlag = (ImageView) convertView.findViewById(R.id.tv_voice_flag);
                    vc.tvChatVoiceTime = (TextView) convertView
                            .findViewById(R.id.tv_question_voice_time);
                    break;
                // 警告控件
                case MSG_TYPE_WARNING:
                    convertView = inflater.inflate(R.layout.row_question_warning, null);
                    vc.tvChat = (TextView) convertView.findViewById(R.id.tv_question_warning);
                    break;
                default:
                    break;
            }
            // The cache travels with the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }
        // Captured so the voice click listener can start the animation on this row's icon.
        final View tempConvertView = convertView;
        // Inside this branch, even (received) types load the support avatar placeholder and odd
        // (sent) types load the farmer placeholder while Glide fetches the photo.
        if (msgType != MSG_TYPE_WARNING) {
            // 如果是偶数则是客服回复，奇数则是农民回复
            if (msgType % 2 == 0) {
                // 加载头像
                Glide.with(atyContext).load(chatMsg.getPhotoPath()).centerCrop()
                        .placeholder(R.drawable.ic_kefu).crossFade().into(vc.ivPhoto);
            } else {
                // 加载头像
                Glide.with(atyContext).load(chatMsg.getPhotoPath()).centerCrop()
                        .placeholder(R.drawable.icon_nongmin).crossFade().into(vc.ivPhoto);
            }
            // 加载文本
            vc.tvTime.setVisibility(View.GONE);
            // The time is set even though the view is hidden, so showing it only requires a
            // visibility change.
            vc.tvTime.setText(chatMsg.getMsgTime());
            switch (msgType) {
                case MSG_TYPE_TXT_SEND:
                    vc.tvChat.setText(chatMsg.getMsgStr());
                    break;
                case MSG_TYPE_TXT_RECEIVED:
                    // Received text hides the name and level views and passes through getStr,
                    // which can colour parts of the reply.
                    vc.tvChatName.setVisibility(View.GONE);
                    vc.tvChatLevel.setVisibility(View.GONE);
                    vc.tvChat.setText(getStr(chatMsg.getMsgStr()));
                    break;
                // 加载图片
                case MSG_TYPE_PICTURE_SEND:
                case MSG_TYPE_PICTURE_RECEIVED:
                    String path = chatMsg.getMsgPath();
                    // Tagging the view with its path lets the async callback find it with
                    // findViewWithTag. A row recycled to another path no longer carries this tag,
                    // so a late bitmap is not applied to it.
                    vc.ivChatPicture.setTag(path);
                    // 屏幕宽度的2/5
                    final int shortLimit = ((GrowApplication) (atyContext.getApplicationContext())).screenWidth * 2 / 5;
                    final int longLimit = shortLimit * 3 / 2;
                    // A non-null result is used at once. Otherwise the placeholder is shown, and
                    // the callback applies the image if it arrives and the tagged view is still
                    // found.
                    Bitmap image = tempLoader.loadNativeImage(path, shortLimit,
                            new TempImageLoader.ImageCallBack() {
                                @Override
                                public void onImageLoader(Bitmap image, String tag) {
                                    // 获取定位图片
                                    ImageView imageView = (ImageView) mListView
                                            .findViewWithTag(tag);
                                    // 为ImageView设置大小
                                    if (image != null && imageView != null) {
                                        int width = image.getWidth();
                                        int height = image.getHeight();
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
                                                .getLayoutParams();
                                        // Each side is capped on its own against its limit, so
                                        // aspect ratio is not kept. With the limits above, a
                                        // 1000×500 image gets 648×432 and a 300×200 image keeps
                                        // 300×200.
                                        if (width > height) {
                                            params.width = width > longLimit ? longLimit : width;
                                            params.height = height > shortLimit ? shortLimit
                                                    : height;
                                        } else {
                                            params.width = width > shortLimit ? shortLimit : width;
                                            params.height = height > longLimit ? longLimit : height;
                                        }
                                        imageView.setLayoutParams(params);
                                        imageView.setImageBitmap(image);
                                    }
                                }
                            });
                    // The same capping rules as in the callback, applied when the bitmap is
                    // available straight away.
                    if (image != null) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vc.ivChatPicture
                                .getLayoutParams();
                        if (width > height) {
                            params.width = width > longLimit ? longLimit : width;
                            params.height = height > shortLimit ? shortLimit : height;
                        } else {
                            params.width = width > shortLimit ? shortLimit : width;
                            params.height = height > longLimit ? longLimit : height;
                        }
                        vc.ivChatPicture.setLayoutParams(params);
                        vc.ivChatPicture.setImageBitmap(image);
                    } else {
                        // Shown while the image is loading, or when no bitmap came back.
                        vc.ivChatPicture.setImageResource(R.drawable.friends_sends_pictures_no);
                    }
                    // 点击事件图片
                    vc.ivChatPicture.setOnClickListener(new View.OnClickListener() {
                        // The path is read again at click time. The dialog opens only for a
                        // non-empty path whose file exists on disk; any other tap does nothing.
                        public void onClick(View arg0) {
                            // 获取图片路径
                            String path = chatMsg.getMsgPath();
                            // 判空
                            if (!"".equals(path)) {
                                // 创建文件对象
                                File file = new File(path);
                                // 判断文件是否存在
                                if (file.exists()) {
                                    showPhotoDialog(path);
                                }
                            }
                        };
                    });
                    break;
                // 加载语音
                case MSG_TYPE_VOICE_SEND:
                case MSG_TYPE_VOICE_RECEIVED:
                    // Width grows with duration. For a 1080-pixel screen, min is 216, max is 540
                    // and item is 10, so 30 seconds gives 216 + 15×10 = 366 and 60 or more gives
                    // 540. Integer division means 31 seconds also gives 366.
                    int voiceLenth = chatMsg.getVoiceLength();
                    int maxWidth = ((GrowApplication) (atyContext.getApplicationContext())).screenWidth / 2;
                    int minWidth = ((GrowApplication) (atyContext.getApplicationContext())).screenWidth / 5;
                    // 1块的宽度
                    int item = ((GrowApplication) (atyContext.getApplicationContext())).screenWidth / 100;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vc.view.getLayoutParams();
                    if (voiceLenth >= 60) {
                        lp.width = maxWidth;
                    } else {
                        lp.width = minWidth + (voiceLenth / 2 * item);
                    }
                    vc.view.setLayoutParams(lp);
                    // Shows the duration in seconds followed by two apostrophes, for example 30''.
                    vc.tvChatVoiceTime.setText(voiceLenth + "''");
                    // 加载事件
                    vc.view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A positive raw id plays a bundled resource. A tap while it is
                            // playing stops and releases the player; otherwise it starts. The file
                            // playback below runs on the same tap as well.
                            if (chatMsg.getRaw() > 0) {
                                try {
                                    player = getPlayer(player, chatMsg.getRaw());
                                    // Completion clears the flag, releases the player and resets
                                    // the animated row. player is set to null so the next tap
                                    // creates a fresh one.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        public void onCompletion(MediaPlayer arg0) {
                                            playings = false;
                                            player.release();
                                            // 设置图片
                                            restoreItemVoice();
                                            player = null;
                                        }
                                    });
                                    if (playings) {
                                        player.stop();
                                        player.release();
                                        playings = false;
                                        player = null;
                                    } else {
                                        player.start();
                                        playings = true;
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The end listener is replaced on every tap, so the file player's end
                            // always resets whichever row is animating at that moment.
                            playerTool.setOnPlayListener(new MediaPlayerTool.OnPlayListener() {

                                @Override
                                public void onPlayEnd() {
                                    // 设置图片
                                    restoreItemVoice();
                                }
                            });
                            // Tapping another row plays that message's file and makes this row the
                            // animated one. Tapping the animated row again stops it and restores
                            // its still frame.
                            if (voiceItem != position) {
                                playerTool.playMedia(chatMsg.getMsgPath());
                                startItemVoiceAnimation(tempConvertView, position);
                            } else {
                                playerTool.stop();
                                restoreItemVoice();
                            }
                        };
                    });
                    // Received voice rows show the unplayed flag until the message is marked as
                    // played.
                    if (!chatMsg.isSend()) {
                        vc.ivFlag.setVisibility(chatMsg.isVoicePlay() ? View.GONE : View.VISIBLE);
                    }
                    break;
                default:
                    LL.i("MSG_TYPE_OVERFLOW");
                    break;
            }
        } else {
            // Hint types 1 and 2 choose a string. Any other value leaves the text as it was, so a
            // recycled warning row keeps its earlier hint.
            switch (chatMsg.getHintType()) {
                case 1:
                    vc.tvChat.setText(R.string.question_bottom_hint1);
                    break;
                case 2:
                    vc.tvChat.setText(R.string.question_bottom_hint2);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Stops the file player and resets the animated row. If the raw-resource player is flagged as
     * playing, it is stopped too.
     */
    public void clearVoicePlay() {
        playerTool.stop();
        restoreItemVoice();
        if (playings) {
            player.stop();
            restoreItemVoice();
        }
    }

    /**
     * TODO 开启语音动画
     */
    private void startItemVoiceAnimation(View convertView, int position) {
        // 设置图片
        ViewCache vc = (ViewCache) convertView.getTag();
        // The voice icon's background must be an AnimationDrawable. Clearing the foreground bitmap
        // lets the running background frames show through.
        animation = (AnimationDrawable) vc.ivChatVoice.getBackground();
        vc.ivChatVoice.setImageBitmap(null);
        animation.start();
        // Recorded so a second tap on the same row stops playback, and so restoreItemVoice can
        // find this row again.
        voiceItem = position;
    }

    /**
     * TODO 复原语音信息
     */
    private void restoreItemVoice(View convertView, boolean isSend) {
        // 设置图片
        ViewCache vc = (ViewCache) convertView.getTag();
        // Puts the still frame on the row given as a view, choosing the right-hand frame for sent
        // messages and the left-hand one for received.
        vc.ivChatVoice.setImageBitmap(isSend ? voiceRight : voiceLeft);
    }

    /**
     * TODO 停止动画
     */
    private void restoreItemVoice() {
        // Stops the current animation, then looks up the animated row's view through the ListView
        // and puts back its still frame for the matching side. Clearing voiceItem to -1 means the
        // next tap on any row starts playback.
        if (animation != null) {
            animation.stop();
        }
        animation = null;
        if (voiceItem != -1) {
            View view = ViewTool.listViewGetItemViewByPosition(voiceItem, mListView);
            ViewCache vc = (ViewCache) view.getTag();
            boolean isSend = data.get(voiceItem).isSend();
            vc.ivChatVoice.setImageBitmap(isSend ? voiceRight : voiceLeft);
        }
        voiceItem = -1;
    }

    /**
     * TODO 播放器
     */
    public MediaPlayer getPlayer(MediaPlayer play, int rawId) {
        // Returns the given player unchanged when it is not null. Otherwise MediaPlayer.create
        // builds an already prepared player for the raw id, which is null if creation fails.
        if (play == null) {
            new MediaPlayer();
            play = MediaPlayer.create(atyContext, rawId);
            return play;
        }
        return play;
    }

    /**
     * TODO 显示图片
     * 
     * @param path
     */
    private void showPhotoDialog(String path) {
        // initDialog must run first, because it creates ivDialog and sets imageHeight. The bitmap
        // is decoded to fit the screen width and the height below the status bar.
        initDialog();
        ivDialog.setImageBitmap(ImageTool.suitBitmap(path, screenWidth, imageHeight, true));
        ivDialog.setScaleType(ImageView.ScaleType.CENTER);
        dialog.show();
    }

    /**
     * TODO 初始化截图显示
     */
    private void initDialog() {
        // The dialog and its view are built once and reused by every later picture tap. Tapping
        // the image dismisses it.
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
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            Rect frame = new Rect();
            atyContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top is the status bar height. For example, a 1920-pixel screen
            // with a top of 72 gives an image height of 1848.
            int statusBarHeight = frame.top;
            imageHeight = screenHeight - statusBarHeight;
            dialog.setScreen(screenWidth, imageHeight);
        }
    }

    /**
     * Colours "500M", "2000M" and "10000元" opaque red, but only when all three appear, and only
     * the first occurrence of each. Each end adds the token's character count (4, 5 and 6).
     * Separate span objects are needed because one span instance can be attached only once.
     */
    private SpannableStringBuilder getStr(String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        if (str.contains("500M") && str.contains("2000M") && str.contains("10000元")) {
            ForegroundColorSpan span500M = new ForegroundColorSpan(0xFFFF0000);
            ForegroundColorSpan span2000M = new ForegroundColorSpan(0xFFFF0000);
            ForegroundColorSpan span10000 = new ForegroundColorSpan(0xFFFF0000);
            int start = str.indexOf("500M");
            int end = start + 4;
            style.setSpan(span500M, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = str.indexOf("2000M");
            end = start + 5;
            style.setSpan(span2000M, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = str.indexOf("10000元");
            end = start + 6;
            style.setSpan(span10000, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 描述: ViewHolder
     */
    private class ViewCache {
        /**
         * Holds every view any row layout may contain. Each layout fills only its own subset, and
         * the remaining fields stay null.
         */
        ImageView ivPhoto, ivChatPicture, ivChatVoice, ivFlag;
        TextView tvTime, tvChat, tvChatVoiceTime, tvChatName, tvChatLevel;
        View view;
    }

}
