/*
 * Robolectric tests walk through the question features: searching and filtering, reading and
 * commenting on a discussion, voting, collecting, sharing, asking with photos, live chat, push
 * notifications, rating, and the my-questions screens. Before each test, setUp resets TestServer,
 * empties the push caches and registers MediaStoreDevice as the media store provider. Most tests
 * then log a farmer in, create questions with ask, and trigger expert actions through
 * TestServer.expert, with deliver passing the resulting pushes to the app. Screens are built with
 * open from the intent the previous screen started (started, next). Asynchronous updates are
 * awaited with wait, which advances the main looper between checks.
 */
package com.quatabex.grow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.app.vo.CloudChatMessageVO;
import com.cloud.grow.activity.ExpertEvaluationActivity;
import com.cloud.grow.activity.ExpertsDetailActivity;
import com.cloud.grow.activity.MessageCenterActivity;
import com.cloud.grow.activity.MyQuestionActivity;
import com.cloud.grow.activity.PutQuestionOneActivity;
import com.cloud.grow.activity.PutQuestionTwoActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.activity.QuestionPhotoSelectedActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.QuestionDiscussActivity;
import com.cloud.grow.activitys.fragment.MeQuestionFragment;
import com.cloud.grow.adapter.QuestionChatAdapter;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.DistributeChatMessageService;
import com.cloud.grow.severs.HXMessagDispose;
import com.cloud.grow.severs.ServersMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Jobs #10-#20: search, read, comment, vote, collect, share, ask, chat, rate, my questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
	/**
	 * The application under test, giving access to its preferences, chat store, system messages
	 * and server calls.
	 */
	private GrowApplication app;
	/**
	 * Set only by login, so ask, answeredQuestion and every direct server call in a test must come
	 * after a login, or they hit a null reference.
	 */
	private ServersMessage sm;

	/** The device's media store: the pictures the gallery lists and the camera adds. */
	public static class MediaStoreDevice extends ContentProvider {
		/**
		 * Paths in insertion order; entry appends to it and tests may add to it directly.
		 */
		static final List<String> files = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns a one-column cursor of file paths, walking the list from last to first. A URI
		 * ending in "media" lists every file, newest first: with files a and b, the rows are b
		 * then a. A URI ending in an index lists only that entry: "1" gives b.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = files.size() - 1; i >= 0; i--)
				if (uri.getLastPathSegment().equals("" + i) || uri.getLastPathSegment().equals("media"))
					c.addRow(new Object[] { files.get(i) });
			return c;
		}

		public Uri insert(Uri uri, ContentValues v) {
			// The new file goes in the app's external files directory and is named after the
			// current count, so the first insert gets IMG_0.jpg.
			return entry(new File(getContext().getExternalFilesDir(null), "IMG_" + files.size() + ".jpg").getPath());
		}

		/** A new entry whose content is written to its file. */
		private Uri entry(String path) {
			files.add(path);
			Uri u = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(u, () -> {
				try {
					return new java.io.FileOutputStream(path);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			return u;
		}

		/**
		 * Updates always report one changed row.
		 */
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 1;
		}

		/**
		 * Deletes report no rows removed.
		 */
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/** The media scanner: a file handed to the camera becomes an entry of the store. */
		public android.os.Bundle call(String method, String arg, android.os.Bundle in) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, entry(arg));
			return out;
		}
	}

	@Before
	public void setUp() {
		// These steps run before any activity is built. The push caches are emptied, external
		// storage is reported mounted, and the file list is cleared before the provider is
		// registered under MediaStore.AUTHORITY. Content URIs on that authority then reach
		// MediaStoreDevice.
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
		// a new process: the push caches start empty
		HXMessagDispose.getInstance().chatMsgCache.clear();
		HXMessagDispose.getInstance().sytMsgCache.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreDevice.files.clear();
		Robolectric.setupContentProvider(MediaStoreDevice.class, MediaStore.AUTHORITY);
	}

	// ------------------------------------------------------------------ helpers

	/** A farmer logged in through the server's code login, signed in again as the login screen does. */
	private String login(String phone) throws Exception {
		sm = app.getServersMsgInstance();
		String uuid = TestServer.login(phone);
		app.loginOutHX(true);
		assertTrue(wait(() -> app.isSignWin));
		return uuid;
	}

	/** A picture file as the camera or gallery leaves it. */
	private File picture(String name) throws Exception {
		// Builds a 64 by 48 RGB image whose pixel values mix the name's hashCode with x*y, so
		// different names normally give different bytes. It is saved as JPEG in the external files
		// directory, replacing any file of the same name.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, name.hashCode() + x * y);
		File f = new File(app.getExternalFilesDir(null), name);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** A question asked through the app's own call (as PutQuestionTwo sends it) with n photos. */
	private String ask(String specie, String text, String type, int photos) throws Exception {
		// Photo files are named after the question text plus an index: text 生猪咳嗽发烧 with 3 photos
		// gives 生猪咳嗽发烧0.jpg to 生猪咳嗽发烧2.jpg. The last test rebuilds these names. With no photos,
		// null is passed instead of an empty list, and the new question's id is read back from the
		// transfer data.
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < photos; i++)
			files.add(picture(text + i + ".jpg").getPath());
		sm.sendPutQuestion(specie, text, type, "", files.isEmpty() ? null : files);
		return (String) app.loadTransferData("put_question_question");
	}

	/** The pushes waiting for this farmer, run through the message service as the host runs it. */
	private void deliver(String uuid) {
		// Fails unless at least one push was waiting. Every service intent the pushes started is
		// run through a freshly built DistributeChatMessageService. The looper is then idled so
		// the UI updates the service posted take effect.
		assertTrue(TestServer.deliverPushes(uuid) > 0);
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(DistributeChatMessageService.class, i).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the condition, letting the main looper's clock run a frame each time (layout after data changes). */
	private static boolean wait(BooleanSupplier c) {
		// Allows up to 6000 ms in total. Each poll advances the main looper by 17 ms before
		// checking the condition.
		return TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
			return c.getAsBoolean();
		}, 6000);
	}

	/**
	 * setup drives the activity through create, start and resume, so its views exist on return.
	 */
	private <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Consumes the next started activity intent, or returns null when none was started; the login
	 * test relies on that null.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Peeks without consuming while waiting, then consumes the intent and checks its target class.
	 */
	private Intent started(Class<?> c) {
		assertTrue(wait(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Intent question(String id, int inFlag) {
		return new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("id", id).putExtra("inFlag", inFlag);
	}

	/**
	 * Uses the same fixed inFlag, 85, that searchAndFilterQuestions sees when a list row opens a
	 * discussion.
	 */
	private static Intent discuss(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), QuestionDiscussActivity.class).putExtra("id", id).putExtra("inFlag", 85);
	}

	/** A view of the popup window shown last. */
	private View popup(int id) {
		// Only the most recently shown popup is reachable, so each popup must be read before
		// another one opens.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Unlike toast, this waits, because some toasts appear only after a server reply.
	 */
	private static boolean toasted(String s) {
		return wait(() -> s.equals(toast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Unwraps a HeaderViewListAdapter, so counts and positions cover only data rows and not
	 * headers.
	 */
	private static Adapter rowsOf(ListView lv) {
		Adapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(ListView lv) {
		Adapter a = rowsOf(lv);
		// A list with no adapter yet counts as empty, so waits can start before the data arrives.
		return a == null ? 0 : a.getCount();
	}

	/** Taps list row i (0 = first data row) as a finger would; the header rows come first. */
	private static void tapRow(ListView lv, int i) {
		// The position is shifted past the headers, and the row view is taken from the full
		// adapter at that position. For example, row 1 under one header is clicked as position 2.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	private static CloudChatMessageVO chatRow(QuestionActivity q, int i) {
		// The chat list's adapter is cast directly to QuestionChatAdapter, so this only works
		// while that list carries no header views.
		return ((QuestionChatAdapter) ((ListView) q.findViewById(R.id.lv_question_chat)).getAdapter()).getItemData(i);
	}

	private static int chatRows(QuestionActivity q) {
		return rows(q.findViewById(R.id.lv_question_chat));
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when no notification with that id is posted, which the tests use to check
		// that one was cancelled.
		return shadowOf(nm).getNotification(id);
	}

	// ------------------------------------------------------------------ #10 search and filter

	@Test
	public void searchAndFilterQuestions() throws Exception {
		// Creates three questions, two about 玉米 and one about 生猪. The list shows the newest first,
		// so the 生猪 question is row 0 and shows its third picture. Filtering by crop and then by
		// type narrows the list to 2 rows, then 1. A text search is run next, and closing the
		// search restores all three.
		login("13800000001");
		ask("玉米", "玉米叶子发黄", "", 0);
		String q1 = ask("玉米", "玉米叶片有褐色病斑", "病害", 1);
		ask("生猪", "生猪咳嗽发烧", "", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottomQuestion).performClick();
		ListView lv = main.findViewById(R.id.lv_question_list);
		assertTrue(wait(() -> rows(lv) == 3));
		View pigs = rowsOf(lv).getView(0, null, lv);
		assertEquals("生猪", ((TextView) pigs.findViewById(R.id.hotproblem_species)).getText().toString());
		assertEquals(View.VISIBLE, pigs.findViewById(R.id.hotproblem_pic3).getVisibility());
		main.findViewById(R.id.tv_question_type).performClick();
		// Choosing a question type is refused until a crop or animal has been chosen.
		assertTrue(toasted("请先选择种植或养殖种类"));
		main.findViewById(R.id.tv_question_plant).performClick();
		ListView groups = (ListView) popup(R.id.lv_put_question_type);
		tapRow(groups, 1);
		GridView gv = (GridView) popup(R.id.gv_put_question_type);
		((View) gv.getAdapter().getView(0, null, gv).getTag()).performClick();
		assertEquals("玉米", text(main, R.id.tv_question_plant));
		assertTrue(wait(() -> rows(lv) == 2));
		main.findViewById(R.id.tv_question_type).performClick();
		ListView types = (ListView) popup(R.id.pop_listques_lv);
		tapRow(types, 1);
		assertEquals("病害", text(main, R.id.tv_question_type));
		assertTrue(wait(() -> rows(lv) == 1));
		((TextView) main.findViewById(R.id.et_question_search)).setText("咳嗽");
		main.findViewById(R.id.btn_question_search).performClick();
		assertTrue(wait(() -> rows(lv) == 1 && rowsOf(lv).getView(0, null, lv) != null
				&& "生猪咳嗽发烧".equals(((TextView) rowsOf(lv).getView(0, null, lv).findViewById(R.id.txt_content)).getText().toString())));
		// A text search resets the crop filter label to its placeholder.
		assertEquals("种植种类", text(main, R.id.tv_question_plant));
		main.findViewById(R.id.iv_close_question_search).performClick();
		assertTrue(wait(() -> rows(lv) == 3));
		// Newest first: q1, asked second, is row 1.
		tapRow(lv, 1);
		Intent d = started(QuestionDiscussActivity.class);
		assertEquals(q1, d.getStringExtra("id"));
		assertEquals(85, d.getIntExtra("inFlag", 0));
	}

	// ------------------------------------------------------------------ #11-#15 the public discussion

	/** Farmer A asks (one photo), the expert accepts and answers, A comments; then farmer B is logged in. */
	private String answeredQuestion() throws Exception {
		// The comment is sent while farmer A is still logged in. Farmer B logs in afterwards, so
		// the screens opened later see the question as someone else's.
		login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 1);
		TestServer.expert("accept", q, null);
		TestServer.expert("answer", q, "可能缺氮，追施尿素");
		sm.submitQuestionDiscuss(q, "我家也是这样");
		login("13800000002");
		return q;
	}

	@Test
	public void readQuestionWithAnswerAndDiscussion() throws Exception {
		// The discussion has two rows: the answer, then A's comment. The transcript shows three
		// chat rows (the question, its photo and the answer), and its consult bar is hidden for
		// farmer B.
		String q = answeredQuestion();
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		ListView lv = d.findViewById(R.id.lv_question_discuss);
		assertTrue(wait(() -> rows(lv) == 2 && "可能缺氮，追施尿素".equals(text(d, R.id.tv_discuss_question_title2))));
		assertEquals("玉米叶子发黄", text(d, R.id.tv_discuss_question_title));
		assertEquals("王建国", text(d, R.id.tv_discuss_b_name));
		assertEquals(1, ((android.view.ViewGroup) d.findViewById(R.id.lyt_discuss_question_photo)).getChildCount());
		View comment = rowsOf(lv).getView(1, null, lv);
		assertEquals("我家也是这样", ((TextView) comment.findViewById(R.id.tv_discuss_content)).getText().toString());
		d.findViewById(R.id.btn_discuss_question_look).performClick();
		Intent look = started(QuestionActivity.class);
		assertEquals(85, look.getIntExtra("inFlag", 0));
		QuestionActivity t = open(QuestionActivity.class, look);
		assertTrue(wait(() -> chatRows(t) == 3));
		assertEquals("可能缺氮，追施尿素", chatRow(t, 2).getMsgStr());
		assertEquals(View.GONE, t.findViewById(R.id.ryt_question_consult).getVisibility());
	}

	@Test
	public void commentWithEmojiAndItsLimits() throws Exception {
		// Checks the empty-comment toast, then the length limit, then that an emoji tap lengthens
		// the text. A successful send clears the box, and the sent comment comes back first from
		// page 0 of the server's comments.
		String q = answeredQuestion();
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		TextView et = d.findViewById(R.id.et_discuess);
		d.findViewById(R.id.btn_discuess_send).performClick();
		assertEquals("内容不能为空", toast());
		// A 151-character string of '\0' with each one replaced by 好, one character over the 150
		// limit.
		et.setText(new String(new char[151]).replace('\0', '好'));
		d.findViewById(R.id.btn_discuess_send).performClick();
		assertEquals("发送内容最长不能超过150字符", toast());
		d.findViewById(R.id.iv_discuess_phiz).performClick();
		GridView phiz = d.findViewById(R.id.gv_chat_phiz);
		assertTrue(phiz.isShown());
		et.setText("同问");
		phiz.performItemClick(phiz.getAdapter().getView(0, null, phiz), 0, 0);
		String comment = et.getText().toString();
		assertTrue(comment.length() > 2);
		d.findViewById(R.id.btn_discuess_send).performClick();
		assertTrue(toasted("发送成功"));
		assertEquals(comment, sm.getQuestionDiscuss(q, 0).get(0).getContent());
		assertEquals("", et.getText().toString());
	}

	@Test
	public void agreeOrDisagreeOnce() throws Exception {
		// Both counts start at 0. After an agree, a disagree is refused with a toast and neither
		// count changes.
		String q = answeredQuestion();
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		assertTrue(wait(() -> "玉米叶子发黄".equals(text(d, R.id.tv_discuss_question_title))));
		assertEquals("0", text(d, R.id.btn_discuss_question_agree));
		d.findViewById(R.id.btn_discuss_question_agree).performClick();
		assertTrue(wait(() -> "1".equals(text(d, R.id.btn_discuss_question_agree))));
		d.findViewById(R.id.btn_discuss_question_disagree).performClick();
		assertTrue(toasted("您已经赞同过了"));
		assertEquals("0", text(d, R.id.btn_discuss_question_disagree));
		assertEquals("1", text(d, R.id.btn_discuss_question_agree));
	}

	@Test
	public void collectAndUncollectQuestion() throws Exception {
		// Collecting toggles the radio button and the server list for farmer B goes from one entry
		// to a null list. From the transcript, the top-right 收藏 action hides after success and
		// records the question in the preferences.
		String q = answeredQuestion();
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		assertTrue(wait(() -> "玉米叶子发黄".equals(text(d, R.id.tv_discuss_question_title))));
		android.widget.RadioButton collect = d.findViewById(R.id.rbtn_discuss_collect);
		collect.performClick();
		assertTrue(toasted("操作成功"));
		assertTrue(collect.isChecked());
		assertEquals(1, rows(sm.sendCollectionQuestion("1")));
		collect.performClick();
		assertTrue(wait(() -> !collect.isChecked()));
		assertNull(sm.sendCollectionQuestion("1").getArrayList());
		// from the transcript: top-right "收藏"
		QuestionActivity t = open(QuestionActivity.class, question(q, 85));
		TextView right = t.findViewById(R.id.topRight);
		assertTrue(wait(() -> right.isShown() && "收藏".equals(right.getText().toString())));
		right.performClick();
		assertTrue(toasted("收藏成功"));
		assertFalse(right.isShown());
		assertTrue(app.getUserPreferencesInstance().isCollectQuestionContain(q));
	}

	private static int rows(com.cloud.grow.bean.CommonListBean b) {
		// A null list from the server counts as zero rows.
		return b.getArrayList() == null ? 0 : b.getArrayList().size();
	}

	@Test
	public void shareQuestion() throws Exception {
		String q = answeredQuestion();
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		// The log is cleared first, so the first OnekeyShare entry must come from this click.
		ShadowLog.clear();
		d.findViewById(R.id.btn_discuss_share).performClick();
		assertTrue(wait(() -> !ShadowLog.getLogsForTag("OnekeyShare").isEmpty()));
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("玉米叶子发黄") && shared.contains("/page/question?uuid=" + q));
	}

	// ------------------------------------------------------------------ #16, #17 asking

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the media store decodes the camera's picture
	public void askWithGalleryAndCameraPhotos() throws Exception {
		// Asks through the screens: the type step refuses to continue without a type. Slot 1 is
		// filled from the gallery and slot 2 from the camera. After submit, the chat must hold the
		// text and both photos, each served back byte for byte.
		login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottomQuestion).performClick();
		View go = main.findViewById(R.id.tv_fg_question);
		assertTrue(wait(() -> go.isShown()));
		go.performClick();
		PutQuestionOneActivity one = open(PutQuestionOneActivity.class, started(PutQuestionOneActivity.class));
		GridView gv = one.findViewById(R.id.gv_put_question_type);
		// Waits until the type grid has its two cells.
		assertTrue(wait(() -> gv.getChildCount() == 2));
		one.findViewById(R.id.btn_put_question_next).performClick();
		assertEquals("请选择问题详细类型", toast());
		((View) gv.getChildAt(0).getTag()).performClick();
		one.findViewById(R.id.btn_put_question_next).performClick();
		PutQuestionTwoActivity two = open(PutQuestionTwoActivity.class, started(PutQuestionTwoActivity.class));
		assertEquals("玉米问题", text(two, R.id.topTitle));
		// slot 1 from the gallery, slot 2 from the camera
		File leaf = picture("leaf.jpg");
		two.findViewById(R.id.it_put_question_2_photo_1).performClick();
		popup(R.id.ppw_photo).performClick();
		Intent pick = next();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery answers with a plain file URI for the picture.
		shadowOf(two).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(leaf)));
		two.findViewById(R.id.it_put_question_2_photo_2).performClick();
		popup(R.id.ppw_camera).performClick();
		Intent shot = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written through the content resolver to the camera's EXTRA_OUTPUT URI,
		// which the provider's stream supplier routes to the entry's file. The camera then returns
		// RESULT_OK with no data.
		try (java.io.OutputStream os = app.getContentResolver().openOutputStream(out)) {
			os.write(Files.readAllBytes(picture("stem.jpg").toPath()));
		}
		shadowOf(two).receiveResult(shot, Activity.RESULT_OK, null);
		// After the camera step the media store holds two entries; the second entry's file is what
		// counts as the camera's upload below.
		assertEquals(2, MediaStoreDevice.files.size());
		assertTrue(two.findViewById(R.id.it_put_question_2_photo_2).findViewById(R.id.widget_close).isShown());
		((TextView) two.findViewById(R.id.et_put_question_2)).setText("玉米叶子发黄怎么办");
		two.findViewById(R.id.btn_put_question_submit).performClick();
		Intent chat = started(QuestionActivity.class);
		assertEquals(81, chat.getIntExtra("inFlag", 0));
		QuestionActivity q = open(QuestionActivity.class, chat);
		assertEquals(3, chatRows(q));
		assertEquals("玉米叶子发黄怎么办", chatRow(q, 0).getMsgStr());
		assertEquals("问题已提交给王建国专家，请耐心等待解答", text(q, R.id.tv_qusetion_hint));
		// the photos reached the server and are served back as sent
		List<byte[]> sent = java.util.Arrays.asList(Files.readAllBytes(leaf.toPath()),
				Files.readAllBytes(new File(MediaStoreDevice.files.get(1)).toPath()));
		// Photo rows have message type 2. They can come back in either order, so each fetched body
		// is matched against both sent files.
		for (int i = 1; i <= 2; i++) {
			assertEquals(2, chatRow(q, i).getMsgType());
			byte[] got = fetch(chatRow(q, i).getMsgUrl());
			assertTrue(java.util.Arrays.equals(got, sent.get(0)) || java.util.Arrays.equals(got, sent.get(1)));
		}
		// The back button on the new chat leads to MainActivity.
		q.findViewById(R.id.topLeaf).performClick();
		started(MainActivity.class);
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole response body of the served URL.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void askAChosenExpert() throws Exception {
		// Opening the ask flow from an expert's page passes that expert's id as expertuid. The
		// type choice narrows to one group and one cell, and the confirmation hint names a
		// different expert than the default flow.
		login("13800000001");
		ExpertsDetailActivity e = open(ExpertsDetailActivity.class, new Intent(app, ExpertsDetailActivity.class).putExtra("uuid", "E1002"));
		e.findViewById(R.id.btn_bottom_tiwen).performClick();
		Intent i = started(PutQuestionOneActivity.class);
		assertEquals("E1002", i.getStringExtra("expertuid"));
		PutQuestionOneActivity one = open(PutQuestionOneActivity.class, i);
		GridView gv = one.findViewById(R.id.gv_put_question_type);
		assertTrue(wait(() -> gv.getChildCount() == 1));
		assertEquals(1, rows(one.findViewById(R.id.lv_put_question_type)));
		((View) gv.getChildAt(0).getTag()).performClick();
		one.findViewById(R.id.btn_put_question_next).performClick();
		PutQuestionTwoActivity two = open(PutQuestionTwoActivity.class, started(PutQuestionTwoActivity.class));
		assertEquals("番茄问题", text(two, R.id.topTitle));
		((TextView) two.findViewById(R.id.et_put_question_2)).setText("番茄果实开裂");
		two.findViewById(R.id.btn_put_question_submit).performClick();
		QuestionActivity q = open(QuestionActivity.class, started(QuestionActivity.class));
		assertEquals("问题已提交给李秀兰专家，请耐心等待解答", text(q, R.id.tv_qusetion_hint));
	}

	// ------------------------------------------------------------------ #18 chat

	@Test
	public void chatWithTheExpertLive() throws Exception {
		// The chat starts with the single row carried by msgStr. The accept push shows the expert
		// panel, and the answer push adds a received row. The farmer's reply must finish sending
		// successfully. A recall then turns the answer into type -1 and removes it from the stored
		// chat.
		String me = login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		QuestionActivity c = open(QuestionActivity.class, question(q, 81).putExtra("msgStr", "问题已提交"));
		assertEquals(1, chatRows(c));
		TestServer.expert("accept", q, null);
		deliver(me);
		assertTrue(wait(() -> c.findViewById(R.id.ryt_qusetion_hint).isShown()));
		assertEquals("王建国", text(c, R.id.tv_question_hint_name));
		assertEquals("北京市农林科学院", text(c, R.id.tv_question_hint_unit));
		assertTrue(text(c, R.id.tv_question_hint_species).startsWith("擅长:玉米"));
		TestServer.expert("answer", q, "请拍一张叶片背面的照片");
		deliver(me);
		assertTrue(wait(() -> chatRows(c) == 2));
		assertFalse(chatRow(c, 1).isSend());
		assertEquals("请拍一张叶片背面的照片", chatRow(c, 1).getMsgStr());
		((TextView) c.findViewById(R.id.et_question)).setText("好的，稍后发照片");
		c.findViewById(R.id.btn_question_send).performClick();
		// Waits until the third row has both stopped sending and succeeded, not merely until it
		// appears.
		assertTrue(wait(() -> chatRows(c) == 3 && !chatRow(c, 2).isSending() && chatRow(c, 2).isSendWin()));
		assertEquals("", text(c, R.id.et_question));
		TestServer.expert("recall", q, null);
		deliver(me);
		// Row 1, the recalled answer, keeps its place in the list but changes type, and renders
		// the recall notice below.
		assertTrue(wait(() -> chatRow(c, 1).getMsgType() == -1));
		ListView chat = c.findViewById(R.id.lv_question_chat);
		assertEquals("专家撤回了一条消息", ((TextView) rowsOf(chat).getView(1, null, chat)
				.findViewById(R.id.tv_question_cancel)).getText().toString());
		// kept per question in the chat store: the question and the farmer's reply; the recalled answer is gone
		List<CloudChatMessageVO> kept = app.getChatMsgInstance().getList(q);
		assertEquals(2, kept.size());
		assertEquals("好的，稍后发照片", kept.get(1).getMsgStr());
		assertTrue(kept.get(1).isSendWin());
	}

	@Test
	public void chatPhotosFromTheGalleryAndHoldToTalkVoice() throws Exception {
		login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		TestServer.expert("accept", q, null);
		QuestionActivity c = open(QuestionActivity.class, question(q, 81));
		MediaStoreDevice.files.add(picture("a.jpg").getPath());
		MediaStoreDevice.files.add(picture("b.jpg").getPath());
		c.findViewById(R.id.iv_question_extend).performClick();
		c.findViewById(R.id.ppw_photo).performClick();
		Intent pick = started(QuestionPhotoSelectedActivity.class);
		QuestionPhotoSelectedActivity p = open(QuestionPhotoSelectedActivity.class, pick);
		GridView gv = p.findViewById(R.id.gv_question_chat_photo);
		assertTrue(wait(() -> gv.getChildCount() == 2));
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		assertEquals("发送 (2/9)", text(p, R.id.topRight));
		p.findViewById(R.id.topRight).performClick();
		assertEquals(256, shadowOf(p).getResultCode());
		shadowOf(c).receiveResult(pick, 256, null);
		assertTrue(wait(() -> chatRows(c) == 3 && chatRow(c, 1).getMsgUrl() != null && chatRow(c, 2).getMsgUrl() != null));
		// hold to talk
		c.findViewById(R.id.iv_question_voice).performClick();
		View talk = c.findViewById(R.id.btn_question);
		assertTrue(talk.isShown());
		long t = SystemClock.uptimeMillis();
		// Pressing the button starts recording; the view's private recorder field gives the
		// shadow's output path, where bytes are written as the recording.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		MediaRecorder rec = ReflectionHelpers.getField(talk, "recorder");
		Files.write(new File(shadowOf(rec).getOutputPath()).toPath(), "AAC voice".getBytes());
		// Real time is spent between the down and up events; a 1300 ms hold is expected to give a
		// voice length of 1.
		Thread.sleep(1300);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(wait(() -> chatRows(c) == 4 && chatRow(c, 3).getMsgUrl() != null));
		assertEquals(3, chatRow(c, 3).getMsgType());
		assertEquals(1, chatRow(c, 3).getVoiceLength());
		assertEquals("AAC voice", new String(fetch(chatRow(c, 3).getMsgUrl())));
		// tapping the bubble plays the recording
		String path = chatRow(c, 3).getMsgPath();
		// Registers the path with ShadowMediaPlayer, giving a 1000 ms duration and no preparation
		// delay, so playing it can start.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView lv = c.findViewById(R.id.lv_question_chat);
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.v_temp).performClick();
		// The player is reached through the adapter's private playerTool field, which is the one a
		// bubble tap drives.
		android.media.MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(lv.getAdapter(), "playerTool"), "player");
		assertTrue(mp.isPlaying());
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(path), shadowOf(mp).getDataSource());
	}

	@Test
	public void pushesWhileTheChatIsClosedNotifyAndOpenIt() throws Exception {
		// Pushes arrive while no chat is open. The accept push posts notification 115 for the
		// question, with inFlag 89, and adds a system message. The answer push posts 111, whose
		// tap opens the chat; opening the chat cancels 111. The finish push posts 112, which opens
		// MessageCenterActivity.
		String me = login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		TestServer.expert("accept", q, null);
		deliver(me);
		Intent answered = shadowOf(notification(115).contentIntent).getSavedIntent();
		assertEquals(89, answered.getIntExtra("inFlag", 0));
		assertEquals(q, answered.getStringExtra("id"));
		assertEquals("王建国解答了您的问题", app.getSystemMsgInstance().getList().get(0).getContent());
		TestServer.expert("answer", q, "可能缺氮，追施尿素");
		deliver(me);
		Intent tap = shadowOf(notification(111).contentIntent).getSavedIntent();
		assertEquals(QuestionActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(89, tap.getIntExtra("inFlag", 0));
		QuestionActivity c = open(QuestionActivity.class, tap);
		assertTrue(wait(() -> chatRows(c) >= 2 && "可能缺氮，追施尿素".equals(chatRow(c, chatRows(c) - 1).getMsgStr())));
		assertNull(notification(111));
		TestServer.expert("finish", q, null);
		deliver(me);
		Intent sys = shadowOf(notification(112).contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), sys.getComponent().getClassName());
	}

	// ------------------------------------------------------------------ #19 rate

	@Test
	public void rateTheExpertOnlyAfterAnAnswer() throws Exception {
		// Before any answer, the chat shows the loading hint and no rate action, and an evaluation
		// with an empty expert id is refused. After accept and answer, 评价 appears. A submitted
		// rating returns code 338, which hides the action and marks the question as commented on
		// the server.
		login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		org.robolectric.android.controller.ActivityController<QuestionActivity> w = Robolectric.buildActivity(QuestionActivity.class, myQuestion(0)).setup();
		assertTrue(wait(() -> getString(R.string.question_loading).equals(text(w.get(), R.id.tv_qusetion_hint))));
		assertFalse(w.get().findViewById(R.id.topRight).isShown());
		// The first chat screen is taken through pause, stop and destroy before any other screen
		// opens.
		w.pause().stop().destroy();
		ExpertEvaluationActivity early = open(ExpertEvaluationActivity.class,
				new Intent(app, ExpertEvaluationActivity.class).putExtra("UUID", "").putExtra("questionUUID", q));
		early.findViewById(R.id.btn_bottom_expertevaluation).performClick();
		assertTrue(toasted("该问题暂不能评价"));
		TestServer.expert("accept", q, null);
		TestServer.expert("answer", q, "可能缺氮，追施尿素");
		QuestionActivity c = open(QuestionActivity.class, myQuestion(0));
		TextView rate = c.findViewById(R.id.topRight);
		assertTrue(wait(() -> rate.isShown() && "评价".equals(rate.getText().toString())));
		rate.performClick();
		Intent ei = started(ExpertEvaluationActivity.class);
		ExpertEvaluationActivity e = open(ExpertEvaluationActivity.class, ei);
		assertTrue(wait(() -> "王建国".equals(text(e, R.id.expertevaluation_name))));
		e.findViewById(R.id.rl_happy).performClick();
		((TextView) e.findViewById(R.id.edit_content)).setText("回答及时，很有帮助");
		e.findViewById(R.id.btn_bottom_expertevaluation).performClick();
		assertTrue(toasted("提交成功"));
		assertEquals(338, shadowOf(e).getResultCode());
		shadowOf(c).receiveResult(ei, 338, null);
		assertFalse(rate.isShown());
		assertTrue(sm.getQuestionStep(q).isComment());
	}

	private String getString(int id) {
		return app.getString(id);
	}

	/** Row i of "my questions" tapped, as MyQuestionActivity starts the chat. */
	private Intent myQuestion(int i) {
		// Opens the list fresh, waits until it has more than i rows, and returns the chat intent
		// the tap started.
		MyQuestionActivity my = open(MyQuestionActivity.class, new Intent(app, MyQuestionActivity.class));
		ListView lv = my.findViewById(R.id.lv_question_list);
		assertTrue(wait(() -> rows(lv) > i));
		tapRow(lv, i);
		return started(QuestionActivity.class);
	}

	// ------------------------------------------------------------------ #20 my questions

	@Test
	public void myQuestionsAndCollectedQuestions() throws Exception {
		// Farmer 2 asks a question that farmer 1 later collects; farmer 1 asks three. Newest
		// first, the finished 生猪 question shows 已结束 and the answered q1 shows 有新消息 with a trailing
		// space. Opening q1 passes inFlag 82 and the answering expert's id. The collected tab
		// opens with inFlag 83, and cancelling through the dialog empties both the list and the
		// server list.
		login("13800000002");
		String other = ask("生猪", "生猪不吃食", "", 0);
		login("13800000001");
		ask("玉米", "玉米叶子发黄", "", 0);
		String q1 = ask("玉米", "玉米叶片有褐色病斑", "病害", 1);
		String q3 = ask("生猪", "生猪咳嗽发烧", "", 3);
		TestServer.expert("accept", q1, null);
		TestServer.expert("answer", q1, "喷施代森锰锌");
		TestServer.expert("accept", q3, null);
		TestServer.expert("finish", q3, null);
		sm.submitFavoriteQuestion(other);
		MyQuestionActivity my = open(MyQuestionActivity.class, new Intent(app, MyQuestionActivity.class));
		ListView lv = my.findViewById(R.id.lv_question_list);
		assertTrue(wait(() -> rows(lv) == 3));
		assertEquals("已结束", ((TextView) rowsOf(lv).getView(0, null, lv).findViewById(R.id.notsolve_txt)).getText().toString());
		assertEquals("有新消息 ", ((TextView) rowsOf(lv).getView(1, null, lv).findViewById(R.id.notsolve_txt)).getText().toString());
		tapRow(lv, 1);
		Intent open = started(QuestionActivity.class);
		assertEquals(q1, open.getStringExtra("id"));
		assertEquals(82, open.getIntExtra("inFlag", 0));
		assertEquals("E1001", open.getStringExtra("UUID"));
		my.findViewById(R.id.rb_question_type_collectionquestion).performClick();
		assertTrue(wait(() -> rows(lv) == 1 && "生猪不吃食".equals(((TextView) rowsOf(lv).getView(0, null, lv)
				.findViewById(R.id.my_question_title)).getText().toString())));
		tapRow(lv, 0);
		assertEquals(83, started(QuestionActivity.class).getIntExtra("inFlag", 0));
		rowsOf(lv).getView(0, null, lv).findViewById(R.id.cancelCollection).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted("取消收藏成功"));
		assertEquals("好问题快收藏 学以致用才在行", text(my, R.id.tv_content));
		assertEquals(0, rows(sm.sendCollectionQuestion("1")));
		// the legacy fragment, when shown
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MeQuestionFragment f = new MeQuestionFragment();
		// commitNow attaches the fragment at once, so its view exists for the clicks that follow.
		main.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.getView().findViewById(R.id.rb_question_type_myquestion).performClick();
		ListView flv = f.getView().findViewById(R.id.lv_question_list);
		assertTrue(wait(() -> rows(flv) == 3));
	}

	// ------------------------------------------------------------------ rules the screens check

	@Test
	public void loginIsNeededToAskCommentVoteAndCollect() throws Exception {
		// After clearUserInfo, asking from the home screen shows a dialog and starts nothing, and
		// the discussion hides its comment bar. Agree and collect each show a login dialog, and
		// collect stays unchecked. The dialog's go button opens the login screen with isBack set.
		login("13800000001");
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		app.clearUserInfo();
		assertFalse(app.getUserPreferencesInstance().getLoginState());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottomHome).performClick();
		main.findViewById(R.id.fastques).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(next());
		QuestionDiscussActivity d = open(QuestionDiscussActivity.class, discuss(q));
		assertTrue(wait(() -> "玉米叶子发黄".equals(text(d, R.id.tv_discuss_question_title))));
		assertEquals(View.GONE, d.findViewById(R.id.lyt_question_discuss).getVisibility());
		d.findViewById(R.id.btn_discuss_question_agree).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		d.findViewById(R.id.rbtn_discuss_collect).performClick();
		assertFalse(((android.widget.RadioButton) d.findViewById(R.id.rbtn_discuss_collect)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_go).performClick();
		Intent login = started(com.cloud.grow.activity.LoginActivity_V3.class);
		assertTrue(login.getBooleanExtra("isBack", false));
	}

	@Test
	public void textLimitsOfAskingChattingAndRating() throws Exception {
		// A whitespace-only question is refused and starts nothing. A 151-character chat message
		// is refused and adds no row. The rating box holds at most 300 characters, so appending at
		// the end leaves the length at 300.
		login("13800000001");
		PutQuestionTwoActivity two = open(PutQuestionTwoActivity.class, new Intent(app, PutQuestionTwoActivity.class)
				.putExtra("type1", "种植").putExtra("type2", "粮食作物").putExtra("type3", "玉米").putExtra("atyKey", "putQuestionOneATY"));
		((TextView) two.findViewById(R.id.et_put_question_2)).setText("   ");
		two.findViewById(R.id.btn_put_question_submit).performClick();
		assertEquals("问题详情为空,请尽可能详细的描述问题后提交", toast());
		assertNull(next());
		String q = ask("玉米", "玉米叶子发黄", "", 0);
		QuestionActivity c = open(QuestionActivity.class, question(q, 81));
		((TextView) c.findViewById(R.id.et_question)).setText(new String(new char[151]).replace('\0', '好'));
		c.findViewById(R.id.btn_question_send).performClick();
		assertEquals("发送内容最长不能超过150字符", toast());
		assertEquals(1, chatRows(c));
		ExpertEvaluationActivity e = open(ExpertEvaluationActivity.class,
				new Intent(app, ExpertEvaluationActivity.class).putExtra("UUID", "E1001").putExtra("questionUUID", q));
		TextView et = e.findViewById(R.id.edit_content);
		et.setText(new String(new char[300]).replace('\0', '好'));
		((android.widget.EditText) et).setSelection(300);
		((android.widget.EditText) et).append("多");
		assertEquals(300, et.getText().length());
	}

	@Test
	public void uploadedPhotosAreServedBackAndChatsAreKeptPerQuestion() throws Exception {
		login("13800000001");
		String q3 = ask("生猪", "生猪咳嗽发烧", "", 3);
		String q1 = ask("玉米", "玉米叶片有褐色病斑", "", 1);
		List<CloudChatMessageVO> three = app.getChatMsgInstance().getList(q3), one = app.getChatMsgInstance().getList(q1);
		assertEquals(4, three.size());
		assertEquals(2, one.size());
		assertEquals("生猪咳嗽发烧", three.get(0).getMsgStr());
		// The bytes are compared as Base64 strings in sets, because byte arrays compare by
		// identity in a HashSet and the served order may differ from the sent order.
		java.util.Set<String> sent = new java.util.HashSet<String>(), served = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++)
			sent.add(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(new File(app.getExternalFilesDir(null), "生猪咳嗽发烧" + i + ".jpg").toPath())));
		for (CloudChatMessageVO m : three.subList(1, 4)) {
			assertEquals(2, m.getMsgType());
			assertTrue(m.isSend());
			served.add(java.util.Base64.getEncoder().encodeToString(fetch(m.getMsgUrl())));
		}
		assertEquals(sent, served);
	}
}
