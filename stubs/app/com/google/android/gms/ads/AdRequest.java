// Stand-in for Google's ad SDK, an ad service that is not rebuilt here: it loads no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
