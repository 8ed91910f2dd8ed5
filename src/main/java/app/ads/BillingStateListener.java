/*
 * Forwards a billing connection result to one of two targets, chosen by mode. Mode 0 writes to the
 * activity's billingReady, and any other mode writes to a caller-supplied
 * MutableLiveData<Boolean>.
 */
package app.ads;

import androidx.lifecycle.MutableLiveData;

import billing.BillingStateCallback;

import grant.app.revenue.PlayInAppBillingActivity;

public final class BillingStateListener implements BillingStateCallback {


    public final int mode;
    public final Object target;

    public BillingStateListener(Object act, int type)
    {
        mode = type;
        target = act;
    }



    @Override
    public final void onBillingStateChanged(boolean isSuccess)
    {
        switch(mode)
        {
            // The cast throws ClassCastException unless target is a PlayInAppBillingActivity.
            case 0:
            {
                final PlayInAppBillingActivity activity = (PlayInAppBillingActivity)target;
                activity.billingReady.setValue(isSuccess);
                break;
            }
            // Every nonzero mode lands here; AdmobInterstitialController passes mode 1 with a
            // LiveData that starts at false.
            default:
            {
                final MutableLiveData<Boolean> isRetrieved = (MutableLiveData<Boolean>)target;
                int revision = PlayInAppBillingActivity.revision;
                isRetrieved.setValue(isSuccess);
                break;
            }
        };
    }

}
