/*
 * Receives the Mobile Ads initialization status and ignores it; nothing waits for completion.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener
{
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
