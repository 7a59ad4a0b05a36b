/*
 * Carries the Context a link is opened with; createSectionContext accepts a URL and a section id
 * but keeps only the context.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

/** Where a link is opened from. */
public class GBLinkContextBundle {

	private final Context mContext;

	private GBLinkContextBundle(Context context) {
		mContext = context;
	}

	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
		return new GBLinkContextBundle(context);
	}

	public Context getContext() {
		return mContext;
	}
}
