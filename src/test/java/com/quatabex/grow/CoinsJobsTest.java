/*
 * Drives the coin screens end to end under Robolectric against TestServer, which setUp resets
 * before every test. Each test builds the server-side state either through the app's own
 * ServersMessage calls (sm()) or by tapping through screens. It then opens activities with open()
 * and checks and opens the intents they start with next(). Screen text, list rows and toasts are
 * polled with the await helpers. login() switches the acting user, so the order of login calls
 * decides whose wallet a screen shows. In the pay-code flow the payer's QR bitmap goes through a
 * temporary PNG file to the scanner, and the resulting push is handed to the push service by hand.
 */
package com.quatabex.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.grow.activity.CodePayActivity;
import com.cloud.grow.activity.CodePayDealActivity;
import com.cloud.grow.activity.DealActivity;
import com.cloud.grow.activity.DealDetailActivity;
import com.cloud.grow.activity.ExchangeActivity;
import com.cloud.grow.activity.GainActivity;
import com.cloud.grow.activity.InviteCodeActivity_V2;
import com.cloud.grow.activity.MyWealthActivity;
import com.cloud.grow.activity.MyWealthActivity_V2;
import com.cloud.grow.activity.TextShareActivity;
import com.cloud.grow.activity.WebViewActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.PointDetailBean;
import com.cloud.grow.severs.DistributeChatMessageService;
import com.cloud.grow.severs.ServersMessage;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.encode.EncodingHandler;

import leaf.mo.extend.view.ListView.ExtendListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Coins: wallet, history, daily sign-in, pay code and scan, mall exchange, share code, invitation code (#31-#38, #51). */
@RunWith(RobolectricTestRunner.class)
public class CoinsJobsTest {
	/**
	 * Two accounts by phone number; the transfer texts asserted below show the collector as
	 * 农友2222, the last four digits of COLLECTOR.
	 */
	private static final String PAYER = "13800001111", COLLECTOR = "13900002222";

	/**
	 * Gives each test a fresh folder, where payCodeScannedForThirty saves the pay-code PNG that
	 * scan() hands to the camera.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GrowApplication app;

	@Before
	public void setUp() {
		// Every test starts from a reset server, so each new account starts from the 100-coin
		// register reward that the balances asserted below build on.
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
	}

	// ---------------------------------------------------------------- helpers

	private ServersMessage sm() {
		return app.getServersMsgInstance();
	}

	/**
	 * Returns what TestServer.login returns; the pay-code test passes that value to deliverPushes
	 * as the payer's uuid.
	 */
	private static String login(String phone) throws Exception {
		return TestServer.login(phone);
	}

	private static void await(BooleanSupplier c) {
		// Fails the test unless the condition holds within 8000 ms.
		assertTrue(TestServer.waitFor(c, 8000));
	}

	private static void awaitToast(final String text) {
		// The latest toast's text is the failure message, so a mismatch shows which toast appeared
		// instead.
		assertTrue(ShadowToast.getTextOfLatestToast(), TestServer.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.showedToast(text);
			}
		}, 8000));
	}

	private static void awaitText(final Activity a, final int id, final String text) {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return text.equals(text(a, id));
			}
		});
	}

	private static void awaitFinish(final Activity a) {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return a.isFinishing();
			}
		});
	}

	private static void awaitRows(final ListView lv, final int n) {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Counts data rows only: with one header and one footer, an adapter count of 6
				// matches n = 4.
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The row the user sees at this position of the list. */
	private static View row(ListView lv, int pos) {
		// Shifts the position past the header views so pos 0 is the first data row, and builds the
		// row view fresh with no recycled view.
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	private static void clickRow(ListView lv, int pos) {
		int p = pos + lv.getHeaderViewsCount();
		// The header-shifted position p is passed both as the position and as the id.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	private <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the test reads them.
		return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private Intent next(Class<?> c) {
		// Pops the oldest activity intent the app started, checks its target class and returns it
		// so the caller can open that activity.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Scans with the wallet's "collect" button, the camera seeing the picture file. */
	private void scan(MyWealthActivity_V2 wallet, String picture) {
		// The property is set only while CaptureActivity is created below and is cleared right
		// after, so a later scan cannot pick up this picture.
		System.setProperty("zbar.scan.file", picture);
		wallet.findViewById(R.id.collect_money).performClick();
		// The collect button must start the scanner for a result; its intent is built into a
		// CaptureActivity, whose result code and intent are handed back to the wallet as an
		// activity result.
		Intent cam = shadowOf(wallet).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), cam.getComponent().getClassName());
		ShadowActivity capture = shadowOf(Robolectric.buildActivity(CaptureActivity.class, cam).create().get());
		System.clearProperty("zbar.scan.file");
		shadowOf(wallet).receiveResult(cam, capture.getResultCode(), capture.getResultIntent());
	}

	/** Hands the farmer's waiting pushes to the app and runs the service as the host would. */
	private void deliverPushes(String uuid) {
		// Clears earlier started services so that only the ones caused by these pushes run below;
		// the assert needs at least one push waiting for this uuid.
		shadowOf(app).clearStartedServices();
		assertTrue(TestServer.deliverPushes(uuid) > 0);
		// Each started service intent goes through create and startCommand, and then the main
		// looper is idled so the work the service posts reaches the screens.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(DistributeChatMessageService.class, i).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app links of the shop page, as the server serves it. */
	private static List<String> shopLinks() throws Exception {
		try (InputStream in = new URL("http://shop.example/getAllPointGoods.do").openStream()) {
			Matcher m = Pattern.compile("href=\"(quatabex://[^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> l = new ArrayList<String>();
			// Turns &amp; back into & so the link's query keeps separate parameters.
			while (m.find())
				l.add(m.group(1).replace("&amp;", "&"));
			return l;
		}
	}

	/** The mall page of T5, its app link followed by the page's own WebViewClient: the exchange screen. */
	private ExchangeActivity exchangeScreen(int goods) throws Exception {
		Bundle b = new Bundle();
		b.putString("title", "商城");
		b.putString("url", "http://shop.example/getAllPointGoods.do");
		WebViewActivity web = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtras(b));
		WebView wv = (WebView) web.findViewById(R.id.webview);
		// True means the page's own client took the app link; it should have started
		// ExchangeActivity, which next() checks and opens.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, shopLinks().get(goods)));
		return open(ExchangeActivity.class, next(ExchangeActivity.class));
	}

	/** Payer's records: register +100, sign-in +5, invitation of the collector +20, two goods -50 each. */
	private void fiveRecords() throws Exception {
		// Order matters: the code is fetched and the sign-in made as PAYER, the invitation is sent
		// as COLLECTOR, and both exchanges are made as PAYER again. The payer ends at 100 + 5 + 20
		// − 50 − 50 = 25.
		login(PAYER);
		String code = sm().getShardCode("http://app.farm.example/v1/share/code").getCode();
		sm().getWealthSign();
		login(COLLECTOR);
		sm().sendInviteCode(code);
		login(PAYER);
		for (int i = 0; i < 2; i++)
			sm().getExchangeDetail("G01", "张三", "1", PAYER, "北京市海淀区");
	}

	// ---------------------------------------------------------------- #31 wallet, #32 history and detail

	@Test
	public void walletShowsBalanceAndFourLatestRecordsThatOpenTheirDetail() throws Exception {
		fiveRecords();
		MyWealthActivity_V2 wallet = open(MyWealthActivity_V2.class);
		// The wallet lists only the 4 newest of the 5 records, newest first: two exchanges, the
		// invitation, then the sign-in.
		awaitText(wallet, R.id.pointNum, "25");
		ListView lv = (ListView) wallet.findViewById(R.id.listview);
		awaitRows(lv, 4);
		assertEquals("[金币兑换]-有机肥一袋×1", text(row(lv, 0), R.id.name));
		assertEquals("-50", text(row(lv, 0), R.id.point));
		assertEquals("[赚金币]-邀请好友", text(row(lv, 2), R.id.name));
		assertEquals("+5", text(row(lv, 3), R.id.point));
		// Row 2 is the invitation record; a tap sends it as the dealDetail extra to
		// DealDetailActivity.
		clickRow(lv, 2);
		assertEquals("邀请好友", ((PointDetailBean) next(DealDetailActivity.class).getSerializableExtra("dealDetail")).getAction());
	}

	@Test
	public void historyListsAllRecordsOnePageAndDetailShowsTheOrder() throws Exception {
		fiveRecords();
		MyWealthActivity_V2 wallet = open(MyWealthActivity_V2.class);
		awaitText(wallet, R.id.pointNum, "25");
		wallet.findViewById(R.id.dealAll).performClick();
		DealActivity deals = open(DealActivity.class, next(DealActivity.class));
		assertEquals("25", text(deals, R.id.pointNum));
		ListView lv = (ListView) deals.findViewById(R.id.listview);
		// All 5 records fit on one page, so row 4 is the oldest, the register reward.
		awaitRows(lv, 5);
		assertEquals("已存入积分", text(row(lv, 4), R.id.state));
		assertEquals("[赚金币]-注册奖励", text(row(lv, 4), R.id.name));
		// Selecting the second-to-last adapter item and then reporting an idle scroll state lets
		// the list run its end-of-list check; with a single page it only shows the last-page
		// toast.
		lv.setSelection(lv.getAdapter().getCount() - 2); // scrolled to the end of the list
		shadowOf(Looper.getMainLooper()).idle();
		((ExtendListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitToast("已经是最后一页");
		clickRow(lv, 0);
		DealDetailActivity detail = open(DealDetailActivity.class, next(DealDetailActivity.class));
		awaitText(detail, R.id.pointName, "有机肥一袋×1");
		assertEquals("-50", text(detail, R.id.pointNum));
		// An exchange record carries an order number starting with E and hides the seller block.
		assertTrue(text(detail, R.id.pointOrder).startsWith("E"));
		assertEquals(View.GONE, detail.findViewById(R.id.LL_seller).getVisibility());
	}

	// ---------------------------------------------------------------- #33 daily sign-in

	@Test
	public void signInOnceADay() throws Exception {
		login(PAYER);
		// Both screens are opened before any sign-in, so the second still offers the button and
		// its tap reaches the server.
		GainActivity first = open(GainActivity.class), second = open(GainActivity.class);
		ToggleButton sign = (ToggleButton) first.findViewById(R.id.wealth_sign);
		sign.performClick();
		awaitToast("签到成功");
		// After a success the button is locked and today's sign-in is stored in the user
		// preferences.
		assertFalse(sign.isClickable());
		assertTrue(app.getUserPreferencesInstance().getIsSignToday());
		// a second sign-in the same day, from a screen opened before the first: the server refuses it
		second.findViewById(R.id.wealth_sign).performClick();
		awaitToast("今天已经签到过了，明天再来吧");
		assertFalse(((ToggleButton) second.findViewById(R.id.wealth_sign)).isChecked());
		// a screen opened now shows today's sign-in locked; the wallet counts the 5 coins once
		ToggleButton again = (ToggleButton) open(GainActivity.class).findViewById(R.id.wealth_sign);
		assertTrue(again.isChecked() && !again.isClickable());
		// 105 is 100 + one sign-in of 5, so the refused second tap added nothing.
		awaitText(open(MyWealthActivity_V2.class), R.id.pointNum, "105");
	}

	// ---------------------------------------------------------------- #34 pay code, #35 scan to collect

	/** PAYER shows a fresh pay code and COLLECTOR scans it asking 30 coins; PAYER, logged in, holds the push. */
	private CodePayActivity payCodeScannedForThirty(String payer) throws Exception {
		// Waits until the pay-code image holds a bitmap, then saves it as a PNG for COLLECTOR to
		// scan.
		CodePayActivity pay = open(CodePayActivity.class);
		final ImageView qr = (ImageView) pay.findViewById(R.id.image);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return qr.getDrawable() instanceof BitmapDrawable;
			}
		});
		File png = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// The scan and the 30-coin request are made as COLLECTOR; the deal screen finishing is
		// awaited as the sign that the request went through.
		login(COLLECTOR);
		scan(open(MyWealthActivity_V2.class), png.getPath());
		CodePayDealActivity deal = open(CodePayDealActivity.class, next(CodePayDealActivity.class));
		type(deal, R.id.editview, "30");
		deal.findViewById(R.id.sure).performClick();
		awaitFinish(deal);

		// PAYER is logged in again before the push is delivered, so the confirm dialog appears on
		// the payer's still open CodePayActivity, which is returned.
		login(PAYER);
		deliverPushes(payer);
		return pay;
	}

	@Test
	public void payerShowsPayCodeCollectorScansItAndPayerConfirmsThirtyCoins() throws Exception {
		// Both accounts are logged in once before any deal, so each shows the 100 coins asserted
		// after the cancelled deal.
		login(COLLECTOR);
		String payer = login(PAYER);
		// a cancelled deal moves no coins
		payCodeScannedForThirty(payer);
		// Cancelling the push's dialog leaves both wallets at 100.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_empty_cancle).performClick();
		awaitToast("交易已取消");
		awaitText(open(MyWealthActivity_V2.class), R.id.pointNum, "100");
		login(COLLECTOR);
		awaitText(open(MyWealthActivity_V2.class), R.id.pointNum, "100");

		login(PAYER);
		// A fresh pay code is shown and scanned for the real deal.
		CodePayActivity pay = payCodeScannedForThirty(payer);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("请确认是否向农友2222支付30金币", ((TextView) confirm.findViewById(R.id.dialog_emptytxt)).getText().toString());
		// While the confirm dialog is open, the QR image is hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.image).getVisibility());
		confirm.findViewById(R.id.dialog_empty_sure).performClick();
		awaitToast("交易成功，已向农友2222支付30金币");
		assertTrue(pay.isFinishing());

		MyWealthActivity_V2 wallet = open(MyWealthActivity_V2.class);
		// 70 = 100 − 30 for the payer; the two records are the transfer above the register reward,
		// and the collector ends at 100 + 30 = 130.
		awaitText(wallet, R.id.pointNum, "70");
		ListView lv = (ListView) wallet.findViewById(R.id.listview);
		awaitRows(lv, 2);
		assertEquals("[金币转账]-向农友2222支付", text(row(lv, 0), R.id.name));
		login(COLLECTOR);
		awaitText(open(MyWealthActivity_V2.class), R.id.pointNum, "130");
	}

	@Test
	public void scanOfOtherLinkOpensBrowserTextToastsAndAmountMustBeAboveZero() throws Exception {
		login(COLLECTOR);
		MyWealthActivity_V2 wallet = open(MyWealthActivity_V2.class);
		// createQRCode writes the code picture to EncodingHandler.path, which scan() then shows to
		// the camera.
		EncodingHandler.createQRCode(app, 0, 240, "http://farm.example/news");
		scan(wallet, EncodingHandler.path);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://farm.example/news", browser.getDataString());
		// A link that only mentions the pay-code address in its query is still treated as a
		// foreign link and opens in the browser.
		String foreign = "http://farm.example/news?from=http://app.shop.example/v1/point/getQRCode";
		EncodingHandler.createQRCode(app, 0, 240, foreign);
		scan(wallet, EncodingHandler.path);
		assertEquals(foreign, shadowOf(app).getNextStartedActivity().getDataString());
		// Text that is not a link is shown as a toast.
		EncodingHandler.createQRCode(app, 0, 240, "今天玉米价格上涨");
		scan(wallet, EncodingHandler.path);
		awaitToast("今天玉米价格上涨");

		// Opened straight with a deal link that names buyer F1; the amount rules are checked in
		// order: empty, 0, an 11-digit number, then 30, which is refused as an invalid or used pay
		// code while the screen stays open.
		CodePayDealActivity deal = open(CodePayDealActivity.class, new Intent(app, CodePayDealActivity.class)
				.putExtra("deal", "http://app.shop.example/v1/point/pointDeal?buyerUuid=F1&buyerType=1&code=1"));
		deal.findViewById(R.id.sure).performClick();
		awaitToast("转账金额不能为空");
		type(deal, R.id.editview, "0");
		deal.findViewById(R.id.sure).performClick();
		awaitToast("转账金额至少大于0");
		type(deal, R.id.editview, "99999999999");
		deal.findViewById(R.id.sure).performClick();
		awaitToast("转账金额格式不正确");
		type(deal, R.id.editview, "30");
		deal.findViewById(R.id.sure).performClick();
		awaitToast("付款码无效或已使用");
		assertFalse(deal.isFinishing());
	}

	// ---------------------------------------------------------------- #36 mall exchange

	@Test
	public void mallLinkOpensExchangeOfTwoGoods() throws Exception {
		login(PAYER);
		// Link 0 on the shop page; one tap on add raises the count to 2.
		ExchangeActivity ex = exchangeScreen(0);
		ex.findViewById(R.id.exchangeAdd).performClick();
		assertEquals("2", text(ex, R.id.exchangeNum));
		type(ex, R.id.exchangeName, "张三");
		type(ex, R.id.exchangePhone, PAYER);
		type(ex, R.id.exchangeAddress, "北京市海淀区");
		ex.findViewById(R.id.sumbit).performClick();
		awaitToast("恭喜您,兑换成功");
		assertTrue(ex.isFinishing());
		MyWealthActivity_V2 wallet = open(MyWealthActivity_V2.class);
		// 0 = 100 − 2 × 50, and the record shows ×2 and −100.
		awaitText(wallet, R.id.pointNum, "0");
		ListView lv = (ListView) wallet.findViewById(R.id.listview);
		awaitRows(lv, 2);
		assertEquals("[金币兑换]-有机肥一袋×2", text(row(lv, 0), R.id.name));
		assertEquals("-100", text(row(lv, 0), R.id.point));
	}

	@Test
	public void exchangeChecksQuantityNameAndCoins() throws Exception {
		login(PAYER);
		// Link 1 hides the add row; after reduce the count reads 1.
		ExchangeActivity ex = exchangeScreen(1);
		assertEquals(View.GONE, ex.findViewById(R.id.LL_add).getVisibility());
		ex.findViewById(R.id.exchangeReduce).performClick();
		assertEquals("1", text(ex, R.id.exchangeNum));
		type(ex, R.id.exchangePhone, PAYER);
		ex.findViewById(R.id.sumbit).performClick();
		// With the name missing, the name toast comes before any coin check.
		awaitToast("收货人姓名不可以空着呦~");
		ex.findViewById(R.id.exchangeAdd).performClick();
		type(ex, R.id.exchangeName, "张三");
		ex.findViewById(R.id.sumbit).performClick();
		// After the name is typed and add is tapped, the exchange is refused for too few coins and
		// the screen stays open.
		awaitToast("积分不足");
		assertFalse(ex.isFinishing());
	}

	// ---------------------------------------------------------------- #37 share code, #38 invitation code

	@Test
	public void shareShowsMyCodeAndItsQr() throws Exception {
		login(PAYER);
		TextShareActivity share = open(TextShareActivity.class);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return share.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE;
			}
		});
		// The share code is Y followed by digits, and its QR is shown as a bitmap.
		assertTrue(text(share, R.id.code).matches("Y\\d+"));
		assertTrue(((ImageView) share.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		share.findViewById(R.id.share).performClick();
		// a completed share is reported to the server, which awards its points once a day
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				try {
					// sendDynamic is called again on every poll until the stored points reach 102
					// = 100 + 2; an exception in the call only counts as not yet.
					return sm().sendDynamic() && app.getUserPreferencesInstance().getLeftPoint() == 102;
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	@Test
	public void invitationCodeWrongThenRightThenOnlyShown() throws Exception {
		login(PAYER);
		// PAYER's share code is the valid invitation that COLLECTOR enters below.
		String code = sm().getShardCode("http://app.farm.example/v1/share/code").getCode();
		login(COLLECTOR);
		InviteCodeActivity_V2 invite = open(InviteCodeActivity_V2.class);
		invite.findViewById(R.id.sure).performClick();
		awaitToast("邀请码不能为空，请填写邀请码");
		type(invite, R.id.edt_invitecode, "Y0000");
		invite.findViewById(R.id.sure).performClick();
		// The unknown code Y0000 is refused and the screen stays open.
		awaitToast("邀请码验证失败");
		assertFalse(invite.isFinishing());
		type(invite, R.id.edt_invitecode, code);
		invite.findViewById(R.id.sure).performClick();
		awaitToast("验证成功!");
		assertTrue(invite.isFinishing());
		InviteCodeActivity_V2 again = open(InviteCodeActivity_V2.class);
		// Once verified, a reopened screen hides the confirm button and shows the code.
		assertEquals(View.GONE, again.findViewById(R.id.sure).getVisibility());
		assertEquals("邀请码已验证：" + code, text(again, R.id.textcode));
	}

	// ---------------------------------------------------------------- #51 legacy wallet

	@Test
	public void legacyWalletListsPointRecords() throws Exception {
		login(PAYER);
		sm().getWealthSign();
		sm().sendDynamic();
		MyWealthActivity old = open(MyWealthActivity.class);
		// 105 is the register reward plus the 5-coin sign-in; this screen writes points with a
		// space after the sign, as in "+ 5".
		assertEquals("105", text(old, R.id.sumCoin));
		ListView lv = (ListView) old.findViewById(R.id.list_pointdetail);
		awaitRows(lv, 2);
		assertEquals("每日签到", text(row(lv, 0), R.id.txt_action));
		assertEquals("+ 5", text(row(lv, 0), R.id.txt_point));
	}
}
