/*
 * Exercises the expert screens against TestServer, which setUp resets before each test. It covers
 * the expert lists with their type, species and keyword filters, an expert's page with answered
 * questions, following and unfollowing, the followed-experts list, and a farmer's card opened from
 * a question chat. Questions are created through the app's ask call and moved through accept,
 * answer and finish with TestServer.expert, so the expert pages have answers to show. Lists are
 * read through rows(), so positions count data rows only, and asynchronous results are polled with
 * TestServer.waitFor for up to 10 s.
 */
package com.quatabex.grow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.grow.activity.ExpertSolveActivity;
import com.cloud.grow.activity.ExpertsActivity;
import com.cloud.grow.activity.ExpertsDetailActivity;
import com.cloud.grow.activity.FarmerInfoActivity;
import com.cloud.grow.activity.MyFocusedExpertActivity;
import com.cloud.grow.activity.QuestionActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.severs.ServersMessage;
import com.cloud.grow.severs.assist.AnalysisSeversMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs #21-#25: find experts, an expert's profile and answers, follow/unfollow, my followed experts, a farmer's card. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsJobsTest {
	private GrowApplication app;

	@Before
	public void setUp() {
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
	}

	private ServersMessage sm() {
		return (ServersMessage) app.getServersMsgInstance();
	}

	private static void login(String phone) throws Exception {
		TestServer.login(phone);
	}

	/** Asks a question of the given expert through the app's ask call; the expert accepts, answers and finishes it. */
	private String answered(String expert, String text) throws Exception {
		// sendPutQuestion leaves the new question's id in the app's transfer data under
		// put_question_question; the expert actions then accept, answer and finish it, in that
		// order.
		sm().sendPutQuestion("玉米", text, "病害", expert, null);
		String id = (String) app.loadTransferData("put_question_question");
		TestServer.expert("accept", id, null);
		TestServer.expert("answer", id, "喷施多菌灵");
		TestServer.expert("finish", id, null);
		return id;
	}

	private static Adapter rows(ListView lv) {
		Adapter a = lv.getAdapter();
		// Unwraps a HeaderViewListAdapter so that position 0 is the first data row and the count
		// leaves out headers and footers. It returns null while no adapter is set, which the waits
		// check for.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(int pos, ListView lv, int id) {
		// Builds a fresh view for data row pos from the unwrapped adapter and reads one TextView
		// in it.
		return ((TextView) rows(lv).getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	private static boolean toast(String s) {
		// Compares with the latest toast only, so an earlier matching toast does not count.
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	private <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private Intent next() {
		// Pops the next activity intent the app started, or null if there is none.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Home tab → the plants or animals button → the experts screen with its first list loaded. */
	private ExpertsActivity experts(int button, int count) {
		// Taps Home and then the plants or animals button, opens the ExpertsActivity that was
		// started, and waits until its list holds count experts.
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.bottomHome).performClick();
		main.findViewById(button).performClick();
		ExpertsActivity a = start(ExpertsActivity.class, next());
		ListView lv = a.findViewById(R.id.list_experts);
		assertTrue(TestServer.waitFor(() -> rows(lv) != null && rows(lv).getCount() == count, 10000));
		return a;
	}

	@Test
	public void findPlantExpertsByQuestionTypeAndSpecies() {
		// Two plant experts are listed: the first online, the second offline.
		ExpertsActivity a = experts(R.id.plants, 2);
		ListView lv = a.findViewById(R.id.list_experts);
		assertEquals("王建国", text(0, lv, R.id.name));
		assertEquals("[在线]", text(0, lv, R.id.isReceiveMission));
		assertEquals("[离线]", text(1, lv, R.id.isReceiveMission));
		// question type 虫害: only the first expert answers pests
		a.findViewById(R.id.questionType).performClick();
		ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listques_lv);
		assertEquals("全部问题类型", ((TextView) types.getAdapter().getView(0, null, types).findViewById(R.id.item_tv_question_type)).getText().toString());
		// Picks position 2 of the type list (position 0 is the all-types row); after the reload
		// the type button reads 虫害.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		assertTrue(TestServer.waitFor(() -> rows(lv).getCount() == 1, 10000));
		assertEquals("虫害", ((TextView) a.findViewById(R.id.questionType)).getText().toString());
		// species popup: category 蔬菜, species 番茄 (the type filter is dropped): both experts
		a.findViewById(R.id.plant_species).performClick();
		// The species popup's grid may not exist yet, so the test waits for it before reading the
		// popup.
		assertTrue(TestServer.waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_put_question_type) != null, 10000));
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView cats = pop.findViewById(R.id.lv_put_question_type);
		// Category position 2 leaves one species in the grid, and tapping its radio button reloads
		// the list.
		cats.performItemClick(cats.getAdapter().getView(2, null, cats), 2, 2);
		GridView grid = pop.findViewById(R.id.gv_put_question_type);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rb_species_type).performClick();
		assertTrue(TestServer.waitFor(() -> rows(lv).getCount() == 2, 10000));
		assertEquals("番茄", ((TextView) a.findViewById(R.id.plant_species)).getText().toString());
		assertEquals("问题类型", ((TextView) a.findViewById(R.id.questionType)).getText().toString());
		// Tapping a row's main area starts that expert's page with uuid E1002.
		rows(lv).getView(1, null, lv).findViewById(R.id.focus_main_ll).performClick();
		assertEquals("E1002", next().getStringExtra("uuid"));
	}

	@Test
	public void findAnimalExpertsKeywordMatchingNone() {
		ExpertsActivity a = experts(R.id.animals, 1);
		ListView lv = a.findViewById(R.id.list_experts);
		assertEquals("张海涛", text(0, lv, R.id.name));
		assertEquals("擅长领域：生猪,肉鸡", text(0, lv, R.id.good));
		a.findViewById(R.id.edt_expert_search).performClick();
		((TextView) a.findViewById(R.id.edt_expert_search)).setText("赵");
		a.findViewById(R.id.search_btn_expert).performClick();
		// A keyword with no match gives a toast, empties the list and shows the empty panel with
		// its message.
		assertTrue(TestServer.waitFor(() -> toast("暂未搜索到输入信息"), 10000));
		assertEquals(0, rows(lv).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empety).getVisibility());
		assertEquals("该领域专家还没加入，过段时间再来试试吧", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		// clearing the species filter keeps the animal label
		a.findViewById(R.id.plant_species).performClick();
		assertTrue(TestServer.waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_clear) != null, 10000));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_clear).performClick();
		assertEquals("养殖种类", ((TextView) a.findViewById(R.id.plant_species)).getText().toString());
	}

	@Test
	public void expertProfileAndAnsweredQuestions() throws Exception {
		login("13800000001");
		// E1001 answers three questions; its page lists them newest first, so row 0 is the last
		// one asked.
		String first = answered("E1001", "玉米叶片发黄怎么办");
		answered("E1001", "玉米茎秆倒伏");
		answered("E1001", "玉米穗腐病如何防治");
		ExpertsDetailActivity d = start(ExpertsDetailActivity.class, new Intent().putExtra("uuid", "E1001"));
		ListView lv = d.findViewById(R.id.listquestion_expertsdetail);
		assertTrue(TestServer.waitFor(() -> rows(lv).getCount() == 3, 10000));
		assertEquals("王建国", ((TextView) d.findViewById(R.id.expertdetail_name)).getText().toString());
		assertEquals("北京市农林科学院植物保护研究所", ((TextView) d.findViewById(R.id.expertdetail_unit)).getText().toString());
		assertEquals("3", ((TextView) d.findViewById(R.id.expertdetail_answerNum)).getText().toString());
		assertEquals("病害虫害栽培管理", ((TextView) d.findViewById(R.id.expertdetail_goodquestionview)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.expertdetail_guest).getVisibility());
		assertEquals("玉米穗腐病如何防治", text(0, lv, R.id.txt_content));
		// expand the introduction
		TextView intro = d.findViewById(R.id.expertdetail_jianjie_content);
		// The introduction starts at 2 lines, and the drop control raises the limit to 20.
		assertEquals(2, intro.getMaxLines());
		d.findViewById(R.id.rl_expertdetail_drop).performClick();
		assertEquals(20, intro.getMaxLines());
		// all answers, paged, and one opened as a question (inFlag 86)
		assertEquals(View.VISIBLE, d.findViewById(R.id.expertdetail_solve_all).getVisibility());
		d.findViewById(R.id.expertdetail_solve_all).performClick();
		Intent all = next();
		assertEquals(ExpertSolveActivity.class.getName(), all.getComponent().getClassName());
		ExpertSolveActivity s = start(ExpertSolveActivity.class, all);
		ListView sl = s.findViewById(R.id.listquestion_expertsolve);
		assertTrue(TestServer.waitFor(() -> rows(sl).getCount() == 3, 10000));
		// Row 2 of the all-answers list is the first question asked; the click passes position 3
		// and id 0, and the started question carries inFlag 86.
		sl.performItemClick(rows(sl).getView(2, null, sl), 3, 0);
		Intent q = next();
		assertEquals(QuestionActivity.class.getName(), q.getComponent().getClassName());
		assertEquals(first, q.getStringExtra("id"));
		assertEquals(86, q.getIntExtra("inFlag", 0));
		QuestionActivity chat = start(QuestionActivity.class, q);
		ListView cl = chat.findViewById(R.id.lv_question_chat);
		// The chat holds the question and the answer, so row 1 is the expert's reply.
		assertTrue(TestServer.waitFor(() -> rows(cl) != null && rows(cl).getCount() == 2, 10000));
		assertEquals("喷施多菌灵", text(1, cl, R.id.tv_question));
	}

	private ExpertsDetailActivity detail(String uuid) {
		ExpertsDetailActivity d = start(ExpertsDetailActivity.class, new Intent().putExtra("uuid", uuid));
		// Waits until the name text is non-empty, which shows the page has loaded.
		assertTrue(TestServer.waitFor(() -> ((TextView) d.findViewById(R.id.expertdetail_name)).length() > 0, 10000));
		return d;
	}

	@Test
	public void followNeedsLogin() {
		ExpertsDetailActivity d = detail("E2001");
		// Without a login the follow button stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.ib_expertdatail_focuse).getVisibility());
	}

	@Test
	public void followAndUnfollowWithConfirm() throws Exception {
		login("13800000002");
		ExpertsDetailActivity d = detail("E2001");
		TextView btn = d.findViewById(R.id.ib_expertdatail_focuse), fans = d.findViewById(R.id.expertdetail_fans);
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertEquals("关注", btn.getText().toString());
		assertEquals("0", fans.getText().toString());
		// Following changes the button label and the fan count from 0 to 1, and the server then
		// reports the attention as "true".
		btn.performClick();
		assertTrue(TestServer.waitFor(() -> toast("关注成功"), 10000));
		assertEquals("已关注", btn.getText().toString());
		assertEquals("1", fans.getText().toString());
		assertEquals("true", sm().sendExpertDetail("E2001").getExpert_attention());
		// unfollowing asks first; "取消" keeps the follow
		btn.performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("取消关注该专家?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("已关注", btn.getText().toString());
		btn.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> toast("取消关注成功"), 10000));
		assertEquals("关注", btn.getText().toString());
		assertEquals("0", fans.getText().toString());
		assertEquals("false", sm().sendExpertDetail("E2001").getExpert_attention());
	}

	@Test
	public void myFollowedExpertsSearchAndUnfollow() throws Exception {
		login("13800000003");
		// Two experts are followed through the API before the screen opens, so the list reaches it
		// through the personal tab holding 2 rows.
		sm().sendFocusedExpert("E1001");
		sm().sendFocusedExpert("E2001");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.bottomPersonal).performClick();
		main.findViewById(R.id.tv_personal_focus).performClick();
		MyFocusedExpertActivity m = start(MyFocusedExpertActivity.class, next());
		ListView lv = m.findViewById(R.id.list_myfouseexperts);
		assertTrue(TestServer.waitFor(() -> rows(lv) != null && rows(lv).getCount() == 2, 10000));
		assertEquals("王建国", text(0, lv, R.id.myfocuse_name));
		assertEquals("广东省畜牧技术推广总站动物疫病防控科兽医师", text(1, lv, R.id.myfocuse_unit));
		// pulling up past the end asks for the next page: there is none
		pullUp(lv);
		assertTrue(TestServer.waitFor(() -> toast("已经是最后一页"), 10000));
		// a keyword that matches none of them, then the clear button brings the list back
		((TextView) m.findViewById(R.id.edt_myfocuse_search)).setText("赵");
		// The non-matching keyword empties the list and shows the close button, whose tap reloads
		// both experts.
		m.findViewById(R.id.search_btn).performClick();
		assertTrue(TestServer.waitFor(() -> toast("暂未搜索到输入信息"), 10000));
		assertEquals(0, rows(lv).getCount());
		assertEquals(View.VISIBLE, m.findViewById(R.id.close).getVisibility());
		m.findViewById(R.id.close).performClick();
		assertTrue(TestServer.waitFor(() -> rows(lv) != null && rows(lv).getCount() == 2, 10000));
		// a row opens the expert's page
		rows(lv).getView(1, null, lv).performClick();
		assertEquals("E2001", next().getStringExtra("uuid"));
		// unfollow from the row, after the confirm
		View row = rows(lv).getView(0, null, lv);
		// A followed row hides the follow button; its has-followed button, once confirmed, removes
		// the row, so 王建国 goes and 张海涛 stays.
		assertEquals(View.GONE, row.findViewById(R.id.focus_btn).getVisibility());
		row.findViewById(R.id.hasfocus_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> toast("取消关注成功"), 10000));
		assertEquals(1, rows(lv).getCount());
		assertEquals("张海涛", text(0, lv, R.id.myfocuse_name));
		// a followed expert whose species list is empty is listed too
		assertEquals(1, new AnalysisSeversMessages(app).submitSendMyFocusedExpert("{\"code\":100,\"data\":{\"pageIndex\":1,"
				+ "\"totalPages\":1,\"isHaveNextPage\":false,\"pageDatas\":[{\"uuid\":\"E9001\",\"speciesList\":[]}]}}")
				.getArrayList().size());
	}

	@Test
	public void farmerCardFromChatAvatar() throws Exception {
		login("13800000004");
		String id = answered("E1001", "玉米叶片发黄怎么办");
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putInt("inFlag", 82);
		QuestionActivity q = start(QuestionActivity.class, new Intent().putExtras(b));
		ListView lv = q.findViewById(R.id.lv_question_chat);
		assertTrue(TestServer.waitFor(() -> rows(lv) != null && rows(lv).getCount() >= 2, 10000));
		// Row 0 of the chat is the farmer's question, and its avatar opens the farmer's card.
		rows(lv).getView(0, null, lv).findViewById(R.id.iv_question_photo).performClick();
		Intent card = next();
		assertEquals(FarmerInfoActivity.class.getName(), card.getComponent().getClassName());
		FarmerInfoActivity f = start(FarmerInfoActivity.class, card);
		// 农友0004 is built from the last four digits of the login number 13800000004.
		assertEquals("农友0004", ((TextView) f.findViewById(R.id.farmerinfo_name)).getText().toString());
		assertEquals("农友0004", ((TextView) f.findViewById(R.id.farmerName)).getText().toString());
	}

	@Test
	public void noFollowedExpertsYet() throws Exception {
		login("13800000005");
		MyFocusedExpertActivity m = start(MyFocusedExpertActivity.class, null);
		// A user who follows no experts gets the empty panel and its message.
		assertTrue(TestServer.waitFor(() -> m.findViewById(R.id.rl_empety).getVisibility() == View.VISIBLE, 10000));
		assertEquals("还没有关注专家，马上去看看有哪些大咖", ((TextView) m.findViewById(R.id.tv_content)).getText().toString());
	}

	/** A finger drags the list up by 400 px and lifts (load more at the bottom). */
	private static void pullUp(ListView lv) {
		// Every event uses the same time t; the moves step up from y 450 to 100 in 50 px steps
		// before the finger lifts.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		for (int y = 450; y >= 100; y -= 50)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}
}
