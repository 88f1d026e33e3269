/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.cloud.app.assist;

public class CloudStaticStr {
}
