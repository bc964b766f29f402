/*
 * Declares an empty final class that implements zzh and adds no members.
 */
package ads.identifier;

import com.google.android.gms.internal.ads_identifier.zzh;

public final class AdsIdentifierImpl implements zzh {
}
