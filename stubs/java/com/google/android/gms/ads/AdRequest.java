// Stand-in for Google Mobile Ads' ad request: it carries nothing, since there is no ad server here.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
