/*
 * Routes links in the app's custom scheme back into SplashscreenActivity, which reads the section
 * from the link's fragment.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

public class GBLinksManager {

	private static final GBLinksManager INSTANCE = new GBLinksManager();

	public static GBLinksManager instance() {
		return INSTANCE;
	}

	/** Opens a link in the app's own scheme on SplashscreenActivity; false for any other link. */
	public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
		// A null URL, or one in another scheme, is left to the caller to open elsewhere.
		if (url == null || !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME))
			return false;
		Context context = bundle.getContext();
		// FLAG_ACTIVITY_SINGLE_TOP delivers the link to onNewIntent when the splash screen is
		// already on top, instead of stacking a second one.
		context.startActivity(new Intent(context, SplashscreenActivity.class).setData(Uri.parse(url))
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		return true;
	}
}
