/*
 * Robolectric tests launch AppStartActivity and check which screen it opens next. setUp starts
 * TestServer and takes the application before each test. The start helper builds the launch
 * activity, then returns the next intent it started, or null if it started none. Each test begins
 * from that helper, so a second call in the same test sees the state left by the first.
 */
package com.quatabex.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.cloud.grow.activity.AppStartActivity;
import com.cloud.grow.activity.GuideActivity;
import com.cloud.grow.activitys.MainActivity;
import com.quatabex.grow.db.UserPriceMessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: first start (seeding, guide), later start (main screen), the old-app check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent start() {
		Robolectric.buildActivity(AppStartActivity.class).setup();
		// getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
		// only later launches.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstStartSeedsPricesAndGuideLeadsToMain() {
		Intent guide = start();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// Reads the seeded data back through the helper to check that the first start stored three
		// species and three cities.
		UserPriceMessageHelper prices = new UserPriceMessageHelper(app);
		assertEquals(3, prices.getSpecies().size());
		assertEquals(3, prices.getCity().size());
		// Builds the guide from the launch intent so it gets the same extras it would get on a
		// device.
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.btnWatch).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The guide must finish itself, so Back from main does not return to it.
		assertTrue(g.isFinishing());
	}

	@Test
	public void laterStartOpensMainWithFourTabs() {
		// This first launch takes the first-start path, so the next call tests a later start.
		start();
		Intent main = start();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		for (int id : new int[] { R.id.bottomHome, R.id.bottomQuestion, R.id.bottomOpinion, R.id.bottomPersonal })
			assertNotNull(m.findViewById(id));
		// a restart by the system (e.g. rotation) keeps the four tabs, not four more
		assertEquals(4, Robolectric.buildActivity(MainActivity.class, main).setup().recreate().get().getFragmentManager().getFragments().size());
	}

	@Test
	public void oldAppInstalledBlocksTheStartWithItsDialog() {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.cloud.grow";
		// Makes the package visible to the package manager for this test only.
		shadowOf(app.getPackageManager()).installPackage(old);
		// Null means the launch opened no screen while the dialog is up.
		assertNull(start());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.oldAppHint), ((TextView) d.findViewById(R.id.dialog_login_text)).getText().toString());
		d.findViewById(R.id.dialog_login_go).performClick();
		// ACTION_DELETE is the platform's uninstall request for a package.
		assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
	}
}
