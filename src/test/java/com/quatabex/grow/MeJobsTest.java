/*
 * Covers the Me tab under Robolectric: the header, profile editing, the farm wizard, the message
 * centre, notification settings, help, feedback, about and clearing the cache. Each test first
 * logs in through TestServer against the GrowServer test server. Activities the app starts are
 * only recorded, so tests take the oldest recorded start with next, check its class and build the
 * target with open. Where a screen expects a result, the test passes it on by hand through
 * receiveResult. Pushes are delivered by TestServer and then processed by runServices. State
 * shared between screens is read back from GrowApplication preferences, its transfer data and the
 * SQLite helpers in PubUtil.
 */
package com.quatabex.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.app.vo.SystemMsgVO;
import com.cloud.grow.activity.FeedBackActivity;
import com.cloud.grow.activity.HelpActivity;
import com.cloud.grow.activity.HelpShowActivity;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.MessageNoticeActivity;
import com.cloud.grow.activity.MyFarmOneActivity;
import com.cloud.grow.activity.MyFarmTwoActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.activity.QuestionPhotoSelectedActivity;
import com.cloud.grow.activity.SearchMyFarmActivity;
import com.cloud.grow.activity.SettingActivity;
import com.cloud.grow.activity.UpdateFarmerInfoActivity;
import com.cloud.grow.activity.UpdateHeadImage;
import com.cloud.grow.activity.WebViewActivity;
import com.cloud.grow.activity.aboutActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.fragment.PersonalFragment;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.DistributeChatMessageService;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.PubUtil;
import com.cloud.grow.vo.MyFarm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GrowServer;

/** The Me tab: overview, profile, my farm, messages, notices, help, feedback, about, clear cache (#28-#30, #39-#44). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * The default nickname asserted in the tests is a fixed prefix plus this number's last four
	 * digits, 3333.
	 */
	private static final String PHONE = "13700003333";
	private GrowApplication app;
	/**
	 * Set by meTab. It lets a test pause and resume the main screen after returning from a child
	 * screen.
	 */
	private ActivityController<MainActivity> mainCtl;

	@Before
	public void setUp() {
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
	}

	// ---------------------------------------------------------------- helpers

	private ServersMessage sm() {
		// Returns the application's ServersMessage instance each call rather than caching it.
		return app.getServersMsgInstance();
	}

	/** Logs in through the app's SMS-code login, then signs in again as the login screen does; returns the uuid. */
	private String login() throws Exception {
		// The extra sendSignIn repeats what the login screen does. Later steps rely on it to
		// reload the name, head image and farm from the server.
		String uuid = TestServer.login(PHONE);
		sm().sendSignIn();
		return uuid;
	}

	private static void await(BooleanSupplier c) {
		// A condition still false after 8 s fails the test.
		assertTrue(TestServer.waitFor(c, 8000));
	}

	private static void awaitToast(final String text) {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// showedToast matches any toast shown so far, not only the latest.
				return ShadowToast.showedToast(text);
			}
		});
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// view is absent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		// Asserts that performClick returned true, which needs a click listener on the view.
		// Unlike the home tests, this helper does not idle the looper.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The main screen on the Me tab. */
	private MainActivity meTab() {
		// Builds MainActivity directly, so neither the launcher nor the guide screen is involved.
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		click(main, R.id.bottomPersonal);
		return main;
	}

	/** The Me tab's view (home has views with the same ids). */
	private static View personal(MainActivity main) {
		for (android.app.Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof PersonalFragment)
				return f.getView();
		throw new AssertionError("no PersonalFragment");
	}

	/** The next activity started, checked against the expected class. */
	private Intent next(Class<?> cls) {
		// Takes the oldest recorded start, so calls must follow the order in which the app started
		// activities.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private <T extends Activity> T open(Class<T> cls, Intent i) {
		// setup runs create, start and resume before the instance is returned.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Runs the services the app started, as the host would (pushes go through DistributeChatMessageService). */
	private void runServices() {
		// Drains every recorded service start, whatever its target class, and runs each through
		// DistributeChatMessageService with start id 1.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(DistributeChatMessageService.class, i).create().startCommand(0, 1);
	}

	private static File picture(File f, int side, int color) throws Exception {
		// Creates a solid-colour square and saves it as a JPEG at quality 90. Parent folders are
		// created first so nested paths work.
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		return f;
	}

	private static void touch(View v) {
		// Dispatches only a down event at (1, 1), enough to reach the view's touch handling; no up
		// event follows.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	// ---------------------------------------------------------------- #28 overview

	@Test
	public void meOverviewShowsCoinsNameBadgeAndAvatar() throws Exception {
		String uuid = login();
		MainActivity main = meTab();
		// The coin text is awaited because the header fills in only after the server replies.
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return "金币数 100".equals(text(main, R.id.tv_personal_treasure));
			}
		});
		assertEquals("农友3333", text(main, R.id.tv_personal_phone));
		TextView more = personal(main).findViewById(R.id.more);
		// The drawable is identified by the resource it was created from, read through its shadow.
		assertEquals(R.drawable.ic_more, shadowOf(more.getCompoundDrawables()[0]).getCreatedFromResId());

		// A delivered and processed notice switches the more icon to its news variant once the tab
		// is clicked again.
		GrowServer.notice(uuid, "春耕补贴开始申报", "");
		TestServer.deliverPushes(uuid);
		runServices();
		click(main, R.id.bottomPersonal);
		assertEquals(R.drawable.ic_more_news, shadowOf(more.getCompoundDrawables()[0]).getCreatedFromResId());

		click(main, R.id.iv_personal_img);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNotNull(d.findViewById(R.id.iv_dialog_photo));
		// Clicking the enlarged photo dismisses its dialog.
		d.findViewById(R.id.iv_dialog_photo).performClick();
		assertFalse(d.isShowing());

		more.performClick();
		PopupWindow pp = shadowOf(app).getLatestPopupWindow();
		pp.getContentView().findViewById(R.id.message).performClick();
		next(MessageCenterActivity.class);
	}

	// ---------------------------------------------------------------- #29 nickname and head image

	@Test
	public void editNicknameAndHeadImage() throws Exception {
		login();
		MainActivity main = meTab();
		click(main, R.id.ll_personalchange);
		Intent i = next(UpdateFarmerInfoActivity.class);
		// Opened from the profile rather than from registration. The default true makes a missing
		// extra fail.
		assertFalse(i.getBooleanExtra("isFromRegister", true));
		UpdateFarmerInfoActivity info = open(UpdateFarmerInfoActivity.class, i);
		EditText name = info.findViewById(R.id.edt_name);
		assertEquals("农友3333", name.getText().toString());

		// empty: nothing is sent, the stored name comes back; 11 characters: refused
		click(info, R.id.edt_name);
		click(info, R.id.btn_submit);
		assertEquals("农友3333", name.getText().toString());
		name.setText("一二三四五六七八九十一");
		click(info, R.id.btn_submit);
		awaitToast("用户名长度不能超过10位");

		name.setText("老王");
		click(info, R.id.btn_submit);
		awaitToast("个人信息修改成功");
		// Read back from preferences to show the name was stored locally, not just acknowledged by
		// the toast.
		assertEquals("老王", app.getUserPreferencesInstance().getUserName());

		// photo from the gallery, then the system crop, as the device hands them back
		click(info, R.id.rl_one);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ppw_photo).performClick();
		Intent hi = next(UpdateHeadImage.class);
		// A false IS_PHOTO extra takes the gallery path, which starts ACTION_GET_CONTENT.
		assertFalse(hi.getBooleanExtra("IS_PHOTO", true));
		UpdateHeadImage head = open(UpdateHeadImage.class, hi);
		Intent gallery = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File pic = picture(new File(app.getFilesDir(), "DCIM/p1.jpg"), 800, Color.GREEN);
		// Hands the picture back as the gallery would. The screen then asks to crop that same
		// file.
		shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(pic.getAbsolutePath(), crop.getData().getPath());
		// Writes a 480 px image to the crop's output Uri, the file the screen uploads. Its length
		// is compared with the served file below.
		File out = picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 480, Color.BLUE);
		// The crop returns no data, so the screen reads its output file, then finishes with
		// RESULT_OK.
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(head.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
		// The head screen's result is passed to the profile screen by hand. That screen then
		// uploads the image and shows its toast.
		shadowOf(info).receiveResult(hi, Activity.RESULT_OK, null);
		awaitToast("头像修改成功");
		click(info, R.id.ib_gerenxinxi_topBack);
		assertTrue(info.isFinishing());
		mainCtl.pause().resume(); // back on the Me tab, the header shows the new name
		assertEquals("老王", text(main, R.id.tv_personal_phone));
		String url = app.getUserPreferencesInstance().getHeadImg();
		// The url is the assertion message, so a failure shows what was stored.
		assertTrue(url, url.startsWith("http://app.farmhelp.example/files/"));
		try (InputStream in = new URL(url).openStream()) {
			// The served file has the same byte count as the cropped one.
			assertEquals(out.length(), in.readAllBytes().length);
		}

		// the server keeps both: a new login reads them back
		login();
		assertEquals("老王", app.getUserPreferencesInstance().getUserName());
		assertEquals(url, app.getUserPreferencesInstance().getHeadImg());
	}

	// ---------------------------------------------------------------- #30 my farm

	@Test
	public void myFarmOfTwoSpecies() throws Exception {
		login();
		MainActivity main = meTab();
		click(main, R.id.tv_personal_farm);
		Intent i = next(MyFarmOneActivity.class);
		final MyFarmOneActivity one = open(MyFarmOneActivity.class, i);
		// The type grid fills from the server, so its adapter is awaited before any item is
		// clicked.
		final AdapterView<?> gv = one.findViewById(R.id.gv_put_question_type);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return gv.getAdapter().getCount() > 0;
			}
		});
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0); // 玉米
		click(one, R.id.rb_put_question_type_creature);
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0); // 生猪
		// Each pick adds one entry to select_Layout, giving two after one plant and one creature.
		assertEquals(2, ((android.view.ViewGroup) one.findViewById(R.id.select_Layout)).getChildCount());
		click(one, R.id.btn_put_question_next);
		MyFarmTwoActivity two = open(MyFarmTwoActivity.class, next(MyFarmTwoActivity.class));
		ListView lv = two.findViewById(R.id.farm2_listView);
		assertEquals(2, lv.getAdapter().getCount());
		for (int p = 0; p < 2; p++) {
			// Row views come straight from the adapter. Each is matched by its kind label: 30 goes
			// to the crop and 12 to the other kind.
			View row = lv.getAdapter().getView(p, null, lv);
			EditText count = row.findViewById(R.id.farm2_kinds_edit);
			touch(count);
			count.setText("玉米".equals(((TextView) row.findViewById(R.id.farm2_kinds_txt)).getText().toString()) ? "30" : "12");
		}
		click(two, R.id.btn_put_farm_save);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return two.isFinishing();
			}
		});
		// 356 is the result code the save returns to its caller, compared here as a literal.
		assertEquals(356, shadowOf(two).getResultCode());
		// farm() sorts rows as strings, so "16 …" precedes "501 …" because '1' sorts before '5'.
		// Each row reads id, kind, count, unit.
		assertEquals("[16 玉米 30 亩, 501 生猪 12 头]", farm());

		// the server keeps the farm: a new login writes it back; "我的农场" now lists it
		PubUtil.clearSQLiteData();
		login();
		assertEquals("[16 玉米 30 亩, 501 生猪 12 头]", farm());
		// With a farm saved, the same header entry opens the search screen instead of the first
		// wizard step.
		click(main, R.id.tv_personal_farm);
		SearchMyFarmActivity search = open(SearchMyFarmActivity.class, next(SearchMyFarmActivity.class));
		assertEquals(2, ((ListView) search.findViewById(R.id.farm2_listView)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- #39 message centre

	@Test
	public void messageCentreReadsOpensAndDeletes() throws Exception {
		String uuid = login();
		sm().sendPutQuestion("玉米", "玉米叶子发黄怎么办", "", "", null);
		// sendPutQuestion leaves the new question's id in transfer data under
		// put_question_question.
		String qid = (String) app.loadTransferData("put_question_question");
		GrowServer.notice(uuid, "春耕补贴开始申报", "");
		TestServer.expert("accept", qid, "");
		GrowServer.notice(uuid, "新版种植指南", "http://app.farmhelp.example/page/carousel?id=1");
		// Three pushes are expected: the two notices and the expert's acceptance.
		assertEquals(3, TestServer.deliverPushes(uuid));
		runServices();
		assertTrue(app.getUserPreferencesInstance().getNewMessage());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// a tap on the system notification opens the message centre
		Intent tap = shadowOf(shadowOf(nm).getNotification(112).contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), tap.getComponent().getClassName());
		MessageCenterActivity mc = open(MessageCenterActivity.class, tap);
		// Opening the centre cancels that notification and clears the new-message flag.
		assertNull(shadowOf(nm).getNotification(112));
		assertFalse(app.getUserPreferencesInstance().getNewMessage());
		ListView lv = mc.findViewById(R.id.list_messagecenter);
		assertEquals(3, lv.getAdapter().getCount());
		// newest first: the link, the answer reminder, the plain notice
		assertEquals("新版种植指南", rowText(lv, 0, R.id.content));
		assertEquals("解答消息", rowText(lv, 1, R.id.title));
		assertEquals("春耕补贴开始申报", rowText(lv, 2, R.id.content));

		// A null view is passed; position 0, the link row, opens WebViewActivity with the notice
		// url.
		lv.performItemClick(null, 0, 0);
		Intent web = next(WebViewActivity.class);
		assertEquals("http://app.farmhelp.example/page/carousel?id=1", web.getStringExtra("url"));
		assertEquals("系统消息", web.getStringExtra("title"));
		lv.performItemClick(null, 1, 0);
		Intent chat = next(QuestionActivity.class);
		assertEquals(qid, chat.getStringExtra("id"));
		assertEquals(88, chat.getIntExtra("inFlag", 0));
		// Opening the first two rows marks them read, leaving only the plain notice unread.
		assertEquals(1, unread());

		click(mc, R.id.btn_Allread);
		assertEquals(0, unread());

		assertEquals(View.GONE, mc.findViewById(R.id.cancle).getVisibility());
		// The first click enters delete mode, relabelling the button and showing cancel. The
		// second click deletes the checked rows.
		click(mc, R.id.btn_select);
		assertEquals("删除", text(mc, R.id.btn_select));
		assertEquals(View.VISIBLE, mc.findViewById(R.id.cancle).getVisibility());
		((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_cb)).setChecked(true);
		click(mc, R.id.btn_select);
		assertEquals(2, lv.getAdapter().getCount());
		// Deletion also shrinks the stored message list, not only the adapter.
		assertEquals(2, app.getSystemMsgInstance().getList().size());
		assertEquals("新版种植指南", rowText(lv, 0, R.id.content));
	}

	private static String rowText(ListView lv, int row, int id) {
		// Builds a new row view on each call, so no layout is needed.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private int unread() {
		int n = 0;
		for (SystemMsgVO m : app.getSystemMsgInstance().getList())
			n += m.isRead() ? 0 : 1;
		return n;
	}

	// ---------------------------------------------------------------- #40 notification settings

	@Test
	public void notificationSoundFollowsSetting() throws Exception {
		String uuid = login();
		MainActivity main = meTab();
		click(main, R.id.setting);
		SettingActivity set = open(SettingActivity.class, next(SettingActivity.class));
		click(set, R.id.message);
		MessageNoticeActivity notice = open(MessageNoticeActivity.class, next(MessageNoticeActivity.class));
		ToggleButton system = notice.findViewById(R.id.togBtn_messageNotice);
		assertTrue(system.isChecked());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		GrowServer.notice(uuid, "第一条", "");
		TestServer.deliverPushes(uuid);
		runServices();
		// With the toggle on, notification 112 carries a sound.
		assertNotNull(shadowOf(nm).getNotification(112).sound);

		// Turning the toggle off is stored at once. The next notice replaces notification 112
		// without a sound, and a freshly opened settings screen shows it off.
		system.performClick();
		assertFalse(app.getUserPreferencesInstance().getSystemRespond());
		GrowServer.notice(uuid, "第二条", "");
		TestServer.deliverPushes(uuid);
		runServices();
		assertNull(shadowOf(nm).getNotification(112).sound);
		assertFalse(open(MessageNoticeActivity.class, new Intent(app, MessageNoticeActivity.class))
				.<ToggleButton>findViewById(R.id.togBtn_messageNotice).isChecked());
	}

	// ---------------------------------------------------------------- #41 help

	@Test
	public void helpTopicAndItsFeedbackLink() throws Exception {
		login();
		MainActivity main = meTab();
		click(main, R.id.tv_personal_help);
		Intent hi = next(HelpActivity.class);
		HelpActivity help = open(HelpActivity.class, hi);
		ListView lv = help.findViewById(R.id.list_help);
		// Six help topics are listed. Row 4 is the farm topic, whose detail shows help4 and hides
		// help0.
		assertEquals(6, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(4, null, lv);
		assertEquals("我的农场怎么用？", ((TextView) row.findViewById(R.id.help_title)).getText().toString());
		row.findViewById(R.id.ll).performClick();
		Intent si = next(HelpShowActivity.class);
		HelpShowActivity show = open(HelpShowActivity.class, si);
		assertEquals("我的农场怎么用？", text(show, R.id.helpshow_txt));
		assertEquals(View.VISIBLE, show.findViewById(R.id.help4).getVisibility());
		assertEquals(View.GONE, show.findViewById(R.id.help0).getVisibility());

		// The feedback link returns 376 to the help list, which finishes with 373, and main then
		// starts feedback. Each result is passed on by hand.
		click(show, R.id.help4_feedback);
		assertEquals(376, shadowOf(show).getResultCode());
		shadowOf(help).receiveResult(si, 376, null);
		assertTrue(help.isFinishing());
		assertEquals(373, shadowOf(help).getResultCode());
		shadowOf(main).receiveResult(hi, 373, null);
		next(FeedBackActivity.class);
	}

	// ---------------------------------------------------------------- #42 feedback

	@Test
	public void feedbackWithTextAndPhoto() throws Exception {
		String uuid = login();
		MainActivity main = meTab();
		click(main, R.id.setting);
		SettingActivity set = open(SettingActivity.class, next(SettingActivity.class));
		click(set, R.id.feedback_txt);
		Intent fi = next(FeedBackActivity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
		FeedBackActivity fb = open(FeedBackActivity.class, fi);
		final ListView lv = fb.findViewById(R.id.lv_question_chat);
		assertEquals(2, lv.getAdapter().getCount()); // the greeting clip and text
		EditText et = fb.findViewById(R.id.et_question);

		// Content made only of spaces counts as empty and is refused.
		et.setText("   ");
		click(fb, R.id.btn_question_send);
		assertTrue(ShadowToast.showedToast("内容不能为空"));
		// new char[151] holds 151 NUL characters, each replaced by one character: one over the 150
		// limit.
		et.setText(new String(new char[151]).replace('\0', '字'));
		click(fb, R.id.btn_question_send);
		assertTrue(ShadowToast.showedToast("发送内容最长不能超过150字符"));

		et.setText("希望增加果树品种");
		click(fb, R.id.btn_question_send);
		// Four rows are expected: the two greeting rows, the sent text, and the auto-reply read at
		// row 3.
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return lv.getAdapter().getCount() == 4;
			}
		});
		assertEquals("我们已经收到您的建议，十分感谢您的反馈，我们将尽快处理！祝您今天心情愉快！！",
				rowText(lv, 3, R.id.tv_question));

		click(fb, R.id.iv_question_extend);
		click(fb, R.id.ppw_photo);
		Intent pick = next(QuestionPhotoSelectedActivity.class);
		File pic = picture(new File(app.getFilesDir(), "DCIM/f1.jpg"), 300, Color.RED);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(pic.getAbsolutePath());
		app.savaTransferData("photo_selected_list", chosen);
		// The chosen paths are saved in transfer data under photo_selected_list before the
		// picker's result code 256 is delivered.
		shadowOf(fb).receiveResult(pick, 256, null);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Waits for three rows stored for this farmer in the second SQLite table.
				return PubUtil.getSQLite2("uUUid=?", uuid).size() == 3; // text, reply, photo
			}
		});
		// A fixed 200 ms pause, so any second auto-reply would have appeared before the rows are
		// counted.
		TestServer.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return false;
			}
		}, 200);
		assertEquals(5, lv.getAdapter().getCount()); // the auto-reply comes once a day
		List<String> got = GrowServer.feedback();
		assertTrue(got.get(0), got.get(0).contains("希望增加果树品种") && got.get(0).contains(uuid));
		// The second message sent to the server is the photo, marked with contentType 2.
		assertTrue(got.get(1), got.get(1).contains("\"contentType\":2"));

		// the log is kept per farmer: opened again it shows the greeting, the text, the reply and the photo
		FeedBackActivity again = open(FeedBackActivity.class, fi);
		assertEquals(5, ((ListView) again.findViewById(R.id.lv_question_chat)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- #43 about and the hotline

	@Test
	public void aboutShowsVersionAndCallsHotline() throws Exception {
		login();
		MainActivity main = meTab();
		click(main, R.id.tv_personal_service);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog names the hotline that the confirmed call intent then dials.
		assertEquals("是否要拨打400-000-0000", ((TextView) d.findViewById(R.id.dialog_emptytxt)).getText().toString());
		d.findViewById(R.id.dialog_empty_sure).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		click(main, R.id.setting);
		SettingActivity set = open(SettingActivity.class, next(SettingActivity.class));
		click(set, R.id.aboutus_txt);
		aboutActivity about = open(aboutActivity.class, next(aboutActivity.class));
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The expected text is built from the installed versionName, so it follows whatever
		// version the build declares.
		assertEquals("版本V " + version, text(about, R.id.about_version));
		click(about, R.id.tv_phone);
		assertEquals("tel:400-000-0000", shadowOf(app).getNextStartedActivity().getDataString());
	}

	// ---------------------------------------------------------------- #44 clear cache

	@Test
	public void clearCacheEmptiesTheFourFolders() throws Exception {
		login();
		// A file is placed in each of the four folders under basePath, plus one directly in
		// basePath that must survive.
		String base = app.cFilePath.basePath;
		List<File> files = new ArrayList<File>();
		for (String dir : new String[] { "cache", "photo", "voice", "chat/Q1" })
			files.add(picture(new File(base + "/" + dir, "x.jpg"), 10, Color.BLACK));
		File other = picture(new File(base, "keep.jpg"), 10, Color.BLACK);
		MainActivity main = meTab();
		click(main, R.id.setting);
		SettingActivity set = open(SettingActivity.class, next(SettingActivity.class));
		click(set, R.id.clear);
		assertTrue(ShadowToast.showedToast("缓存已清空"));
		for (File f : files) {
			assertFalse(f.getPath(), f.exists());
			// Only contents are removed; each folder still exists afterwards.
			assertTrue(f.getParentFile().isDirectory());
		}
		// The file directly under basePath survives, so clearing stays within the listed folders.
		assertTrue(other.exists());
	}

	private static String farm() {
		List<String> l = new ArrayList<String>();
		for (MyFarm f : PubUtil.getSQLite())
			l.add(f.getId() + " " + f.getKinds() + " " + f.getCounts() + " " + f.getQuantifier());
		java.util.Collections.sort(l);
		return l.toString();
	}
}
