// Stand-in for the IAB Open Measurement SDK's AdEvents (partner build "flatads"), which no registry serves.
package com.iab.omid.library.flatads.adsession;

/** The impression and loaded events of a session. */
public class AdEvents {
}
