package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * The launcher: shows the navbar of the first section of the settings, or of the section that a
 * link "&lt;scheme&gt;#!section=ID&amp;item=X" names, on its first subsection.
 */
public class SplashscreenActivity extends Activity {

	private NavbarBig mNavbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager.init(this);
		mNavbar = new NavbarBig(this);
		showSection(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showSection(intent);
	}

	private void showSection(Intent intent) {
		String sectionId = Settings.getFirstSectionId();
		Uri link = intent.getData();
		if (link != null && link.getFragment() != null) {
			for (String parameter : link.getFragment().split("[!&]")) {
				if (parameter.startsWith("section="))
					sectionId = parameter.substring("section=".length());
			}
		}
		mNavbar.initNavbar(sectionId, 0);
		// The navbar sets plain LayoutParams, which the content view converts only when adding it.
		setContentView(mNavbar, mNavbar.getLayoutParams());
	}
}
