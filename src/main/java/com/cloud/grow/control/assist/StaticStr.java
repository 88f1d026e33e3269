/*
 * Adds nothing, so it only re-exposes CloudStaticStr's members under this package.
 */
package com.cloud.grow.control.assist;

import com.cloud.app.assist.CloudStaticStr;

public class StaticStr extends CloudStaticStr {
}
