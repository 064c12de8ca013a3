/*
 * Both methods read TabActivity's private mTabHost field by reflection instead of creating a
 * TabHost.
 */
package com.mitevia.jzsq.host;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host gap: Robolectric's own TabActivity shadow hands out a detached TabHost of its own, so the
 * tabs the main screen adds never show. This one hands out the activity's real TabHost, the one
 * its layout holds, as Android does.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityHost extends ShadowActivity {

	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		return ReflectionHelpers.getField(real, "mTabHost");
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return getTabHost().getTabWidget();
	}
}
