package com.torvomex.citybrain

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Host setting (robolectric.properties): TabHost and its tab specs run their own code, as on a device;
 * Robolectric's built-in TabHost shadow keeps the tabs off the tab widget.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpec
