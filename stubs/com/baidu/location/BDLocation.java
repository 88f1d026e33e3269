// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), read from Java system properties:
// bdlocation.latitude (39.915), bdlocation.longitude (116.404), bdlocation.province (北京市),
// bdlocation.city (北京市), bdlocation.district (东城区); the time is the moment of the fix.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	private final double latitude, longitude;
	private final String province, city, district, time;

	BDLocation() {
		latitude = Double.parseDouble(System.getProperty("bdlocation.latitude", "39.915"));
		longitude = Double.parseDouble(System.getProperty("bdlocation.longitude", "116.404"));
		province = System.getProperty("bdlocation.province", "北京市");
		city = System.getProperty("bdlocation.city", "北京市");
		district = System.getProperty("bdlocation.district", "东城区");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTime() {
		return time;
	}
}
