// Stand-in for Crashlytics (crash reporting kit of Fabric; no reports are sent).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
