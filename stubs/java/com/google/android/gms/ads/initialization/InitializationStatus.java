// Stand-in for Google Mobile Ads' initialization status: it carries nothing, the app ignores it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
