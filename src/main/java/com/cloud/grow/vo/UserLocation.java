package com.cloud.grow.vo;

/**
 * Type of GrowApplication.userLocation; the location itself is kept in SignInPreferences.
 */
public class UserLocation {
}
