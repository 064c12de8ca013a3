/*
 * Empty shadows: no TabHost or TabSpec method is replaced.
 */
package com.mitevia.jzsq.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host gap: Robolectric's own TabHost and TabSpec shadows keep tabs in a list of their own and
 * never start the tab's activity or show its content. These shadows replace them with nothing,
 * so the real TabHost runs its tabs through the LocalActivityManager, as on a phone.
 */
@Implements(TabHost.class)
public class ShadowTabHostHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpecHost {
	}
}
