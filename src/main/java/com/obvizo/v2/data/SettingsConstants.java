/*
 * Values that settings names must match exactly, as read through Enum.valueOf.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

	public enum CategoryTemplate {
		CIRCLEBAND, DROPDOWN
	}

	public enum ModuleType {
		LIVE
	}
}
