// Stand-in for AppLovin's web view Activity (AppLovin SDK): only its class name is read.
package com.applovin.sdk;

public class AppLovinWebViewActivity extends android.app.Activity {
}
