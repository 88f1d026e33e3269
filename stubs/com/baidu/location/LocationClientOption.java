// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption). The
// stand-in client's fix does not depend on them (one fix per request, address always included).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
