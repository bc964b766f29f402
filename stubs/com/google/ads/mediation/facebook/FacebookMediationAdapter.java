// Stand-in for AdMob's Facebook mediation adapter: the class that network extras are keyed to.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
}
