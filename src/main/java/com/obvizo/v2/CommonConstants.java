package com.obvizo.v2;

public class CommonConstants {

	/** The app's own link scheme; the manifest's VIEW filter names the same scheme. */
	public static final String DEEP_LINKING_CUSTOM_SCHEME = "kasfhhfmnew://";
}
