package com.quatabex.grow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.grow.app.control.GrowApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.GrowServer;

/** Shared test helper around the server stand-in (stubserver.GrowServer on 127.0.0.1:80). */
public final class TestServer {
	private TestServer() {
	}

	/** Starts the server once per JVM; keeps its state. */
	public static void start() {
		GrowServer.start();
	}

	/** Starts the server if needed and gives it fresh state from data.json. */
	public static void reset() {
		GrowServer.start();
		GrowServer.reset();
	}

	/**
	 * Runs the paused main looper and sleeps briefly until the condition holds (the app does HTTP on
	 * background threads and posts the results to the main looper). Returns whether it held in time.
	 */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Logs the farmer in through the app's own quick login (SMS code; registering on first use) against the
	 * server's real endpoints; returns the farmer's uuid.
	 */
	public static String login(String phone) throws Exception {
		GrowApplication app = (GrowApplication) RuntimeEnvironment.getApplication();
		app.getServersMsgInstance().sendRegisterSendCode(phone);
		if (!app.getServersMsgInstance().sendLoginV2(app, phone, GrowServer.lastCode(phone)))
			throw new AssertionError("login of " + phone + " failed");
		return app.getUserPreferencesInstance().getUserUuid();
	}

	/** Hands the pushes waiting for this farmer to the app, as the chat SDK would; returns how many. */
	public static int deliverPushes(String uuid) {
		GrowApplication app = (GrowApplication) RuntimeEnvironment.getApplication();
		int n = 0;
		for (String text; (text = GrowServer.pollPush(uuid)) != null; n++)
			app.startNewMessageService(text);
		return n;
	}

	/** Acts as the expert on a question (action accept, answer or finish); returns the server's JSON reply. */
	public static String expert(String action, String questionId, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.farmhelp.example/stub/expert").openConnection();
		c.setDoOutput(true);
		String body = "action=" + action + "&questionId=" + URLEncoder.encode(questionId, "UTF-8") + "&text="
				+ URLEncoder.encode(text == null ? "" : text, "UTF-8");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
