// Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener).
// Status: 0 update available, 1 no update, 2 not on Wi-Fi, 3 timeout.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
