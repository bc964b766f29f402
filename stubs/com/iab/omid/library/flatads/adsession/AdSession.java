// Stand-in for the IAB Open Measurement SDK's AdSession (partner build "flatads"), which no registry serves.
package com.iab.omid.library.flatads.adsession;

/** One measured ad session. */
public abstract class AdSession {
}
