/*
 * Drives the home tab, the update check and the back-key exit through Robolectric against the
 * GrowServer test server, starting the app the way a user would. Before each test, setUp resets
 * TestServer, sets Update.needupdate back to true and restores the update SDK defaults. After each
 * test, tearDown clears the location properties that locate writes. Most tests go through
 * startApp, which runs the launcher, passes the guide screen if it appears and builds MainActivity
 * from the intent handed on. Results arrive asynchronously, so assertions poll with
 * TestServer.waitFor before reading TextViews through text. Clicks made through click idle the
 * main looper so that work posted by the click runs before the next check.
 */
package com.quatabex.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloud.grow.activity.AppStartActivity;
import com.cloud.grow.activity.CodePayActivity;
import com.cloud.grow.activity.ExpertsActivity;
import com.cloud.grow.activity.GuideActivity;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activity.SettingActivity;
import com.cloud.grow.activity.WebViewActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.QuestionDiscussActivity;
import com.cloud.grow.activitys.fragment.HomeFragment;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.HotQuestionsListBean;
import com.cloud.grow.helper.WeatherInfoHelper;
import com.cloud.grow.service.DownloadService;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.utils.Update;
import com.umeng.update.UmengUpdateAgent;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GrowServer;

/** Issue 5: weather, carousel and hot questions on the home tab, the update check, back-twice-to-exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Keys under which locate publishes province, city and district as system properties. tearDown
	 * clears all three after every test, so a test that never calls locate starts with no location
	 * set.
	 */
	private static final String[] LOC = { "bdlocation.province", "bdlocation.city", "bdlocation.district" };
	/**
	 * The Robolectric application cast to the app's own class, taken afresh in setUp for each
	 * test.
	 */
	private GrowApplication app;

	@Before
	public void setUp() {
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
		// A static flag that outlives a single test in the same JVM. backTwiceWithinTheWindowExits
		// clears it, so it is reset here before every test.
		Update.needupdate = true;
		UmengUpdateAgent.setDefault(); // a new process: the update SDK's defaults
	}

	@After
	public void tearDown() {
		// Runs even when locate was never called, because clearProperty on an absent key does
		// nothing.
		for (String k : LOC)
			System.clearProperty(k);
	}

	@Test
	public void weatherOfTheLocatedCityOnHome() {
		locate("上海市", "上海市", "浦东新区");
		MainActivity main = startApp();
		click(main, R.id.bottomHome);
		View banner = main.findViewById(R.id.banner);
		// Only the temperature is awaited, since the weather arrives asynchronously. Once it
		// shows, the other banner fields are read without waiting.
		assertTrue(TestServer.waitFor(() -> "9℃".equals(text(banner, R.id.weather_temp)), 5000));
		// The city and province are the same here, so the expected text is the province followed
		// by the district, without the repeated city. In homeErrorPaths they differ, and all three
		// parts appear.
		assertEquals("上海市浦东新区", text(banner, R.id.weather_city));
		// substring(11, 13) takes characters 11 and 12 of the stored time, the hour in a
		// year-month-day then hour layout. Hours 8 to 19 expect the day weather and any other hour
		// the night weather; for example, hour 20 expects the night value.
		int hour = Integer.parseInt(app.getUserPreferencesInstance().getBaiTime().substring(11, 13));
		assertEquals(hour >= 8 && hour < 20 ? "小雨" : "阴", text(banner, R.id.weather_type));
		assertEquals("12℃", text(banner, R.id.weather_up));
		assertEquals("6℃", text(banner, R.id.weather_down));
		assertEquals("大风蓝色预警", text(banner, R.id.weather_warning));
		// The helper's stored location joins province and district with a dot, again dropping the
		// duplicated city.
		assertEquals("上海市.浦东新区", new WeatherInfoHelper(app).loadWeather().getLocation());
	}

	@Test
	public void homeErrorPaths() {
		// no weather for the city: the page keeps the city and leaves the weather empty
		locate("西藏自治区", "拉萨市", "城关区");
		MainActivity main = startApp();
		click(main, R.id.bottomHome);
		View banner = main.findViewById(R.id.banner);
		// The city is awaited instead of the temperature, because for this location the weather
		// fields stay empty strings rather than null.
		assertTrue(TestServer.waitFor(() -> "西藏自治区拉萨市城关区".equals(text(banner, R.id.weather_city)), 5000));
		assertEquals("", text(banner, R.id.weather_type));
		assertEquals("", text(banner, R.id.weather_temp));
		// no network: no server instance, the toast
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network and broadcasting the connectivity change lets the app's
		// listener see the loss before the next click.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A condition that is never true makes waitFor a fixed 200 ms pause. Its false result is
		// deliberately ignored.
		TestServer.waitFor(() -> false, 200);
		click(main, R.id.bottomHome);
		assertTrue(TestServer.waitFor(() -> "网络没有连接,请连接后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void carouselItemOpensItsPage() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.bottomHome);
		// Relies on the banner layout order: the banner's first child holds the pager as its own
		// first child. Reordering those views breaks these casts.
		ViewGroup bannerView = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
		ViewGroup vp = (ViewGroup) bannerView.getChildAt(0);
		// Pages are recognised by containing R.id.RR, so other pager children are ignored. Two
		// carousel items are expected from the server.
		assertTrue(TestServer.waitFor(() -> carouselPages(vp).size() == 2, 5000));
		// A TreeMap sorts by title, so its toString below has a fixed order however the pager
		// arranges its pages.
		Map<String, String> opened = new TreeMap<String, String>();
		Intent pig = null;
		for (View page : carouselPages(vp)) {
			page.findViewById(R.id.RR).performClick();
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
			opened.put(i.getStringExtra("title"), i.getStringExtra("url"));
			// Keeps the intent whose url ends with id=2 so that page can be opened afterwards. pig
			// stays null if no url matches.
			pig = i.getStringExtra("url").endsWith("id=2") ? i : pig;
		}
		assertEquals("{冬季大棚番茄管理要点=http://app.farmhelp.example/page/carousel?id=1, "
				+ "生猪冬季防疫提醒=http://app.farmhelp.example/page/carousel?id=2}", opened.toString());
		// Robolectric records started activities but does not launch them, so the web screen is
		// built here from the recorded intent.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pig).setup().get();
		assertEquals("生猪冬季防疫提醒", text(web.getWindow().getDecorView(), R.id.webview_title));
		WebView wv = (WebView) web.findViewById(R.id.webview);
		assertEquals(opened.get("生猪冬季防疫提醒"), shadowOf(wv).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the page is fetched over HTTP from the test
		// server to check its body.
		String html = new String(new URL(shadowOf(wv).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("做好非洲猪瘟防控"));
	}

	@Test
	public void hotQuestionOpensItsDiscussion() throws Exception {
		// Logging in before the app starts makes Home the initially checked tab, as asserted
		// further down.
		login("13800000005");
		ServersMessage sm = app.getServersMsgInstance();
		String[] titles = { "玉米叶子发黄怎么办", "番茄裂果是什么原因", "马铃薯晚疫病如何防治" };
		for (String t : titles)
			sm.sendPutQuestion(t.equals(titles[1]) ? "番茄" : "玉米", t, "病害", "", null);
		String first = null;
		// Scans the hot-question list for the first title's server id. If the title is absent,
		// first stays null and the expert calls below receive null.
		for (Object o : sm.getHotQues().getArrayList())
			if (titles[0].equals(((HotQuestionsListBean) o).getTitle()))
				first = ((HotQuestionsListBean) o).getQuestionId();
		// An expert accepts and then answers the first question. The count of 2 asserted on its
		// row follows from these two actions.
		TestServer.expert("accept", first, null);
		TestServer.expert("answer", first, "喷施叶面肥");
		MainActivity main = startApp();
		assertTrue(((RadioButton) main.findViewById(R.id.bottomHome)).isChecked()); // logged in: Home
		click(main, R.id.bottomHome);
		ListView list = (ListView) main.findViewById(R.id.ques_listview);
		// rows forces a measure and layout so the ListView creates child views. Waiting for three
		// rows ensures all posted questions arrived.
		assertTrue(TestServer.waitFor(() -> rows(list).size() == 3, 5000));
		List<View> rows = rows(list);
		// The answered question comes first, followed by the other two in reverse posting order.
		assertEquals(titles[0], text(rows.get(0), R.id.content));
		assertEquals(titles[2], text(rows.get(1), R.id.content));
		assertEquals(titles[1], text(rows.get(2), R.id.content));
		assertEquals("2", text(rows.get(0), R.id.count));
		assertFalse(text(rows.get(0), R.id.name).isEmpty());
		// rows skips children without R.id.content, so the first data row is clicked at list
		// position 1 rather than 0.
		list.performItemClick(rows.get(0), 1, 0);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDiscussActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(first, i.getStringExtra("id"));
		assertEquals(85, i.getIntExtra("inFlag", 0));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainActivity main = startApp();
		// Without a login the main screen opens on the Questions tab, so Home must be clicked
		// explicitly.
		assertTrue(((RadioButton) main.findViewById(R.id.bottomQuestion)).isChecked()); // logged out: Questions
		click(main, R.id.bottomHome);
		click(main, R.id.plants);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ExpertsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("plant", i.getStringExtra("specia"));
		click(main, R.id.animals);
		assertEquals("animals", shadowOf(app).getNextStartedActivity().getStringExtra("specia"));
		// logged out, asking needs the login dialog
		click(main, R.id.fastques);
		// The login dialog is recognised by its dialog_login_go button. It is dismissed so it does
		// not stay on screen while the menu is tested.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && d.findViewById(R.id.dialog_login_go) != null);
		d.dismiss();
		click(main, R.id.more);
		// The more button shows a popup menu, and getLatestPopupWindow returns the one just shown.
		// Later menu items are reached by clicking more again each time.
		PopupWindow pp = shadowOf(app).getLatestPopupWindow();
		pp.getContentView().findViewById(R.id.message).performClick();
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// logged in: ask, pay code and scan
		login("13800000006");
		click(main, R.id.fastques);
		assertEquals(PutQuestionOneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.more);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paycoin).performClick();
		assertEquals(CodePayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.more);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.collectcoin).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionalUpdateDownloadsAndOffersInstall() throws Exception {
		// A force flag of false makes the update optional, so the choose layout shows and the
		// must-update layout is hidden.
		Dialog d = updateDialog("false");
		assertEquals("检测到新版本 2.0", text(d.getWindow().getDecorView(), R.id.update_title));
		assertEquals("修复若干问题", text(d.getWindow().getDecorView(), R.id.update_content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_chooseupdate).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.rl_mustupdate).getVisibility());
		// No app market is installed in this test, so accepting the update dismisses the dialog
		// and starts the download service.
		d.findViewById(R.id.btn_update).performClick();
		assertFalse(d.isShowing());
		// no market installed: the download service
		Intent svc;
		// Skips other recorded service starts until DownloadService appears. If it never starts,
		// getNextStartedService returns null and the loop throws, failing the test.
		while (!(svc = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(DownloadService.class.getName()))
			;
		assertEquals("http://app.farmhelp.example/download/grow.apk", Update.url);
		// Started services are only recorded, so the download service is created and given a start
		// command by hand, with flags 0 and start id 1.
		DownloadService sc = Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, because captured locals
		// must be effectively final. The download is given up to 10 s.
		assertTrue(TestServer.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("grow_update.apk", apk.getName());
		// A non-empty file shows the APK was written before installation was offered.
		assertTrue(apk.length() > 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the service stops itself, so the notification holds its completion text when
		// it is read.
		assertTrue(TestServer.waitFor(() -> shadowOf(sc).isStoppedBySelf(), 5000));
		assertEquals("下载完成，点击安装",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
	}

	@Test
	public void forcedUpdateStaysAndOpensTheMarket() throws Exception {
		// Registers an app-market package so the forced path can open the market instead of
		// downloading.
		PackageInfo market = new PackageInfo();
		market.packageName = "com.qihoo.appstore";
		market.applicationInfo = new android.content.pm.ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		shadowOf(app.getPackageManager()).installPackage(market);
		Dialog d = updateDialog("true");
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_mustupdate).getVisibility());
		d.findViewById(R.id.btn_mustUpdat).performClick();
		// A forced update keeps its dialog showing after the button click.
		assertTrue(d.isShowing());
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals("com.qihoo.appstore", i.getPackage());
		// The market link carries this app's package id.
		assertEquals("market://details?id=com.quatabex.grow", i.getDataString());
	}

	@Test
	public void settingsManualCheckAnswersNoUpdateANewerReleaseOrTimeout() throws Exception {
		// Built without an intent. After reset, the server offers no newer version, which the app
		// answers with a dialog containing dialog_notupdate_sure.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(s, R.id.rl_update);
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notupdate_sure) != null, 5000));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the server offers 2.0: the update SDK's own dialog, whose 立即更新 opens the package
		GrowServer.setVersion("2", "2.0", "修复若干问题", "false");
		Thread.sleep(1000); // past the double-tap guard
		click(s, R.id.rl_update);
		AlertDialog sdk = sdkUpdateDialog("发现新版本 2.0");
		assertEquals("修复若干问题", shadowOf(sdk).getMessage().toString());
		sdk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the positive button's handler runs before the started activity
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://app.farmhelp.example/download/grow.apk", shadowOf(app).getNextStartedActivity().getDataString());
		// the server down
		GrowServer.stop();
		Thread.sleep(1000);
		click(s, R.id.rl_update);
		assertTrue(TestServer.waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void backTwiceWithinTheWindowExits() throws Exception {
		MainActivity main = startApp();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast; the activity keeps running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press, 1900 ms later, does not finish the activity while Update.needupdate is
		// true. The third press, right after clearing the flag, finishes it, and the flag is then
		// true again.
		Thread.sleep(1900);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		Update.needupdate = false;
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(Update.needupdate);
	}

	@Test
	public void legacyHomeFragmentShowsWeatherAndPicksACity() {
		MainActivity main = startApp();
		// The fragment is added by hand to fl_main on the running main screen. The 100 ms pause
		// gives the commit time to be applied before getView is read.
		HomeFragment home = new HomeFragment();
		main.getFragmentManager().beginTransaction().add(R.id.fl_main, home).commit();
		TestServer.waitFor(() -> false, 100);
		View root = home.getView();
		// the located city (the stand-in's default, Beijing) and its weather
		assertTrue(TestServer.waitFor(() -> "3℃".equals(text(root, R.id.weather_temperature)), 5000));
		assertEquals("北京市东城区", text(root, R.id.weather_city));
		assertEquals("低温 -4℃~高温 8℃", text(root, R.id.weather_temperatureInterval));
		// Uses the same day-or-night hour rule as the home banner test, with this location's
		// values.
		int hour = Integer.parseInt(app.getUserPreferencesInstance().getBaiTime().substring(11, 13));
		assertEquals(hour >= 8 && hour < 20 ? "晴" : "多云", text(root, R.id.weather_type));
		// pick Shanghai in the city picker
		root.findViewById(R.id.weather_city).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		NumberPicker province = (NumberPicker) ((ViewGroup) pop.findViewById(R.id.citypicker)).getChildAt(0);
		// The picker's first child is treated as the province column, and the province is chosen
		// by its displayed label. indexOf gives -1 if that label is missing.
		province.setValue(java.util.Arrays.asList(province.getDisplayedValues()).indexOf("上海"));
		pop.findViewById(R.id.submit).performClick();
		assertTrue(TestServer.waitFor(() -> "9℃".equals(text(root, R.id.weather_temperature)), 5000));
		// After a pick, the city field shows only the chosen label rather than the
		// province-plus-district form.
		assertEquals("上海", text(root, R.id.weather_city));
		assertEquals(View.VISIBLE, root.findViewById(R.id.weather_warning).getVisibility());
		assertEquals("大风蓝色预警", text(root, R.id.weather_warning));
	}

	// ---------------------------------------------------------------- helpers

	private static void locate(String province, String city, String district) {
		// All three parts are set together, so the app reads a complete location; tearDown removes
		// them again.
		System.setProperty(LOC[0], province);
		System.setProperty(LOC[1], city);
		System.setProperty(LOC[2], district);
	}

	/** The program's start: the launcher, the guide on first run, then the main screen. */
	private MainActivity startApp() {
		// setup drives the launcher through resume. Its next screen is only recorded, so it is
		// taken from the shadow application below.
		Robolectric.buildActivity(AppStartActivity.class).setup();
		// Waits up to 3 s for the stored time to be filled, which the weather checks later read. A
		// timeout here is not asserted.
		TestServer.waitFor(() -> !app.getUserPreferencesInstance().getBaiTime().isEmpty(), 3000);
		Intent next = shadowOf(app).getNextStartedActivity();
		// On first run the launcher goes to the guide. Clicking btnWatch there yields the intent
		// for the main screen.
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			click(guide, R.id.btnWatch);
			next = shadowOf(app).getNextStartedActivity();
		}
		// Built from the forwarded intent so MainActivity receives any extras the launcher or
		// guide set. The 200 ms pause gives start-up work time to run.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestServer.waitFor(() -> false, 200);
		return main;
	}

	private static void login(String phone) {
		try {
			// Wraps the checked exception in an AssertionError, so tests can log in without
			// declaring throws.
			TestServer.login(phone);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A newer version at sign-in, then the main screen's update dialog. */
	private Dialog updateDialog(String force) throws Exception {
		// The server advertises version 2.0 with the given force flag before the sign-in, so the
		// sign-in reply carries it.
		GrowServer.setVersion("2", "2.0", "修复若干问题", force);
		// isSignWin is cleared first, so the wait below sees this sign-in finish rather than an
		// earlier one.
		app.isSignWin = false;
		app.signIn();
		assertTrue(TestServer.waitFor(() -> app.isSignWin, 5000));
		startApp();
		sdkUpdateDialog("发现新版本 2.0"); // the update SDK's check at start offers it too
		// The SDK dialog is the latest one shown, so the app's own dialog is found among all shown
		// dialogs by its update_title view.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.update_title) != null)
				return d;
		throw new AssertionError("no update dialog");
	}

	private static AlertDialog sdkUpdateDialog(String title) {
		// A one-element array lets the polling lambda hand back the dialog it found.
		AlertDialog[] d = new AlertDialog[1];
		// The title is matched too, so an earlier, unrelated alert dialog is not taken for the
		// update dialog.
		assertTrue(TestServer.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& d[0].isShowing() && title.equals(String.valueOf(shadowOf(d[0]).getTitle())), 5000));
		return d[0];
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so handlers posted by the click run before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		View v = root.findViewById(id);
		// Returns null when the view is absent, so waitFor conditions can run before the view
		// exists. A view that is not a TextView throws ClassCastException.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static List<View> carouselPages(ViewGroup pager) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.RR) != null)
				out.add(pager.getChildAt(i));
		return out;
	}

	private static List<View> rows(ListView list) {
		// Measures and lays the list out 720 px wide so it creates child views. Before layout a
		// ListView has no children to search.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 720, list.getMeasuredHeight());
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.content) != null)
				out.add(list.getChildAt(i));
		return out;
	}
}
