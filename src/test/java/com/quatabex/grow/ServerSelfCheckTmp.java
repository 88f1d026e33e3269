package com.quatabex.grow;

import static org.junit.Assert.*;

import com.cloud.grow.app.control.GrowApplication;
import com.cloud.grow.bean.WeatherBean;
import com.cloud.grow.severs.ServersMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerSelfCheckTmp {
	@Test
	public void reaches() throws Exception {
		TestServer.reset();
		GrowApplication app = (GrowApplication) RuntimeEnvironment.getApplication();
		ServersMessage sm = (ServersMessage) app.getServersMsgInstance();
		WeatherBean w = sm.sendWeather("北京市.北京市.海淀区");
		System.out.println("WEATHER " + w.getType_day() + " " + w.getWendu_high());
		assertEquals("晴", w.getType_day());
		System.out.println("CODE " + sm.sendRegisterSendCode("13800001111") + " " + stubserver.GrowServer.lastCode("13800001111"));
		final boolean[] done = {false};
		new Thread(new Runnable() { public void run() { done[0] = true; } }).start();
		assertTrue(TestServer.waitFor(() -> done[0], 2000));
		System.out.println("EXPERT " + TestServer.expert("accept", "nope", ""));
	}
}
