// Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse): the newer release a check found.
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String versionName, description, link;
}
