// Stand-in for AppLovin's full-screen ad Activity (AppLovin SDK): only its class name is read.
package com.applovin.adview;

public class AppLovinFullscreenActivity extends android.app.Activity {
}
