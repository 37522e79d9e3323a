// Stand-in for Google Mobile Ads (not served by any registry reachable here): the listener the
// app's ads call back. Only the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
