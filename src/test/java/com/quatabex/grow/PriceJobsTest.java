/*
 * Robolectric tests drive the price screens through their views, starting each time from a reset
 * TestServer and a first app start. Tests pick species and provinces with tap, count the dots the
 * chart draws with points, and read the saved watch lists back through UserPriceMessageHelper.
 * Species and province pickers are built from the intent the price screen started. That same
 * intent is passed back with receiveResult, so the price screen reloads its lists. Both helpers
 * idle the main looper before reading views, so pending layout and posted work have run first.
 */
package com.quatabex.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.app.vo.SpeciesVO;
import com.cloud.grow.activity.AppStartActivity;
import com.cloud.grow.activitys.MainActivity;
import com.cloud.grow.activitys.PriceActivity;
import com.cloud.grow.activitys.PriceCitySelectedActivity;
import com.cloud.grow.activitys.PriceSpeciesSelectedActivity;
import com.cloud.grow.app.control.GrowApplication;
import com.quatabex.grow.db.UserPriceMessageHelper;
import com.quatabex.grow.vo.CityVO;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs #26 (price curve), #27 (choose watched species and provinces) and the legacy PriceActivity. */
@RunWith(RobolectricTestRunner.class)
public class PriceJobsTest {
	/**
	 * The application under test, cast to GrowApplication so the tests can reach its user
	 * preferences.
	 */
	private GrowApplication app;

	@Before
	public void setUp() {
		// The reset runs before any activity is built, so the start sequence below works against
		// freshly reset server data.
		TestServer.reset();
		app = (GrowApplication) RuntimeEnvironment.getApplication();
		// First start seeds the watched lists (马铃薯 玉米 番茄 / 北京 上海 广东); sign-in caches the species tree.
		Robolectric.buildActivity(AppStartActivity.class).setup();
		// Setup blocks until loadSpecies returns non-null, or fails after 10000 ms; the tests rely
		// on that cached species tree.
		assertTrue(TestServer.waitFor(() -> app.getUserPreferencesInstance().loadSpecies() != null, 10000));
	}

	@Test
	public void priceTabShowsCurveOrEmptyState() {
		Activity main = priceTab();
		GridView species = main.findViewById(R.id.gv_price_species), city = main.findViewById(R.id.gv_price_city);
		// Four cells: the three seeded species plus one more cell, which other tests tap at index
		// 3 to open the picker.
		assertEquals(4, species.getChildCount());
		tap(species, 1, R.id.rb_price_species); // 玉米 16
		tap(city, 0, R.id.rb_price_species); // 北京 1
		TextView info = main.findViewById(R.id.tv_price_info), unit = main.findViewById(R.id.tv_price_unit);
		// The price text fills in asynchronously, so the test waits up to 5000 ms for it to become
		// visible.
		assertTrue(TestServer.waitFor(() -> info.getVisibility() == View.VISIBLE, 5000));
		assertEquals("北京 玉米 当前价格为 2.18", info.getText().toString());
		assertEquals("元/公斤", unit.getText().toString());
		assertEquals(4, points(main)); // four days in the series
		tap(species, 0, R.id.rb_price_species); // 马铃薯 76 in 北京: no prices, the chart empties
		// With no prices, the curve draws zero dots, and both the info line and the unit line turn
		// INVISIBLE rather than GONE.
		assertTrue(TestServer.waitFor(() -> points(main) == 0, 5000));
		assertEquals(View.INVISIBLE, info.getVisibility());
		assertEquals(View.INVISIBLE, unit.getVisibility());
	}

	@Test
	public void chooseTwoSpeciesAndTwoProvinces() {
		Activity main = priceTab();
		GridView species = main.findViewById(R.id.gv_price_species), city = main.findViewById(R.id.gv_price_city);
		// species picker (玉米 马铃薯 番茄 marked): drop 马铃薯 in the grid, 番茄 by its chip, add 生猪 (animals)
		tap(species, 3, R.id.rb_price_species_plus);
		// getNextStartedActivity consumes the intent the plus cell started; the same object is
		// handed back to receiveResult so the price screen matches it to its request.
		Intent toSpecies = shadowOf(app).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(PriceSpeciesSelectedActivity.class, toSpecies).setup().get();
		View next = picker.findViewById(R.id.btn_price_species_next);
		assertTrue(TestServer.waitFor(() -> next.getVisibility() == View.VISIBLE, 5000));
		LinearLayout chips = picker.findViewById(R.id.lyt_price_exist_species);
		// One chip per watched species seeded at first start.
		assertEquals(3, chips.getChildCount());
		GridView grid = picker.findViewById(R.id.gv_put_question_type);
		tap(grid, 1, R.id.rb_species_type); // 马铃薯
		chips.getChildAt(1).findViewById(R.id.tv_species_type).performClick(); // 番茄
		// Switching the picker to the animal category reloads the grid, so index 0 afterwards is
		// 生猪 rather than a crop.
		picker.findViewById(R.id.rb_price_species_type_creature).performClick();
		tap(grid, 0, R.id.rb_species_type); // 生猪
		// Three chips, minus two removed, plus one added, leaves two.
		assertEquals(2, chips.getChildCount());
		next.performClick();
		assertTrue(picker.isFinishing());
		// The result is RESULT_CANCELED with no data, yet the checks below expect the new lists on
		// screen.
		shadowOf(main).receiveResult(toSpecies, Activity.RESULT_CANCELED, null);
		// province picker (北京 上海 广东 marked): drop 上海
		tap(city, 3, R.id.rb_price_species_plus);
		Intent toCity = shadowOf(app).getNextStartedActivity();
		picker = Robolectric.buildActivity(PriceCitySelectedActivity.class, toCity).setup().get();
		GridView provinces = picker.findViewById(R.id.gv_price_city);
		// The province grid lists 34 entries; 上海 sits at position 8.
		assertEquals(34, provinces.getCount());
		tap(provinces, 8, R.id.rb_species_type); // 上海
		picker.findViewById(R.id.btn_price_city_next).performClick();
		shadowOf(main).receiveResult(toCity, Activity.RESULT_CANCELED, null);
		// Reads the saved lists straight from the database to check both their content and their
		// order.
		UserPriceMessageHelper db = new UserPriceMessageHelper(app);
		assertEquals("玉米,生猪", names(db.getSpecies()));
		assertEquals("北京,广东", names(db.getCity()));
		// the tab shows the new lists: 生猪 in 北京 has prices, in 广东 none
		tap(species, 1, R.id.rb_price_species);
		tap(city, 0, R.id.rb_price_species);
		TextView info = main.findViewById(R.id.tv_price_info);
		assertTrue(TestServer.waitFor(() -> info.getVisibility() == View.VISIBLE, 5000));
		assertEquals("北京 生猪 当前价格为 15.6", info.getText().toString());
		assertEquals(2, points(main));
		tap(city, 1, R.id.rb_price_species);
		assertTrue(TestServer.waitFor(() -> points(main) == 0, 5000));
		// Two watched species plus the plus cell.
		assertEquals(3, species.getChildCount());
	}

	@Test
	public void atMostSevenProvinces() {
		// Built without an intent, unlike the pickers opened from the price screen.
		Activity picker = Robolectric.buildActivity(PriceCitySelectedActivity.class).setup().get();
		GridView provinces = picker.findViewById(R.id.gv_price_city);
		for (int i = 1; i <= 4; i++)
			tap(provinces, i, R.id.rb_species_type); // 天津 河北 山西 内蒙古 join 北京 上海 广东
		tap(provinces, 5, R.id.rb_species_type); // 辽宁: the eighth
		assertEquals("最多只能添加7个城市标签呦~", ShadowToast.getTextOfLatestToast());
		assertFalse(((CompoundButton) provinces.getChildAt(5).findViewById(R.id.rb_species_type)).isChecked());
		picker.findViewById(R.id.btn_price_city_next).performClick();
		assertEquals(7, new UserPriceMessageHelper(app).getCity().size());
	}

	@Test
	public void legacyPriceActivityShowsCurveAndReloadsAfterPicker() {
		// The older price screen is built directly and uses the same grid and chart ids as the
		// price screen opened from the main tabs.
		Activity a = Robolectric.buildActivity(PriceActivity.class).setup().get();
		GridView species = a.findViewById(R.id.gv_price_species), city = a.findViewById(R.id.gv_price_city);
		tap(species, 2, R.id.rb_price_species); // 番茄 270
		tap(city, 2, R.id.rb_price_species); // 广东 1951
		TextView info = a.findViewById(R.id.tv_price_info);
		assertTrue(TestServer.waitFor(() -> info.getVisibility() == View.VISIBLE, 5000));
		assertEquals("广东 番茄 当前价格为 4.8", info.getText().toString());
		assertEquals(3, points(a));
		tap(species, 3, R.id.rb_price_species_plus);
		Intent picker = shadowOf(a).getNextStartedActivity();
		// Only the target class of the picker intent is checked; the picker itself is never built
		// here.
		assertEquals(PriceSpeciesSelectedActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
		// After the picker returns, the info line hides and the chart draws nothing until a
		// species and a city are chosen again.
		assertEquals(View.INVISIBLE, info.getVisibility());
		assertEquals(0, points(a));
	}

	/** The names stored in the price DB, in order. */
	private static String names(ArrayList<?> l) {
		// Builds a comma-separated list, adding the separator only once the builder is non-empty.
		// For example, species 玉米 then 生猪 give "玉米,生猪". Any element that is not a CityVO is cast
		// to SpeciesVO, so a list of another type throws ClassCastException.
		StringBuilder b = new StringBuilder();
		for (Object o : l)
			b.append(b.length() > 0 ? "," : "").append(o instanceof CityVO ? ((CityVO) o).getName() : ((SpeciesVO) o).getName());
		return b.toString();
	}

	/** Opens the price tab the way the user does: MainActivity, then the third bottom button. */
	private Activity priceTab() {
		// The tab is opened by clicking its bottom button, then the main looper is idled so the
		// tab's views and first load are in place before the caller reads them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottomOpinion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Price points the chart draws (one dot each). */
	private static int points(Activity a) {
		// Draws the chart onto a fresh Canvas, whose Robolectric shadow records every circle
		// paint. The count therefore covers only this one draw.
		Canvas c = new Canvas();
		a.findViewById(R.id.lcv_price).draw(c);
		return shadowOf(c).getCirclePaintHistoryCount();
	}

	private static void tap(GridView gv, int pos, int id) {
		// Idling first lets pending layout create the grid's children. getChildAt indexes only
		// visible children, so the adapter position is shifted by the first visible position:
		// position 8 with first visible 5 gives child 3. A position off screen gives null and a
		// NullPointerException.
		shadowOf(Looper.getMainLooper()).idle();
		gv.getChildAt(pos - gv.getFirstVisiblePosition()).findViewById(id).performClick();
	}
}
