// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no positioning
// hardware: start() and requestLocation() each ask for one fix (a request already waiting is not doubled),
// which is posted to the registered listeners on the looper of the thread that built the client (main looper
// otherwise). The fix is a BDLocation read from system properties (see BDLocation).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final Handler handler;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started, pending;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	/** The stand-in's fix is the same whatever the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		request();
	}

	/** 0 when a fix was asked for, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		request();
		return 0;
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	private void request() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}
}
