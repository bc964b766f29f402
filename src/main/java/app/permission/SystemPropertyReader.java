/*
 * Finds the device's vendor ROM version string: it maps the lower-cased Build.BRAND to a list of
 * system property keys and reads them with the getprop shell command. getRomPropertyKeys picks one
 * of five shared static key lists, and several brands share a list. readRomVersion runs getprop
 * for each key in order until one yields a non-blank line. Brands with no mapping produce an empty
 * key list and therefore an empty version.
 */
package app.permission;

import android.os.Build;

import com.selbelix.keepalive.model.BrandType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SystemPropertyReader {
    public static final SystemPropertyReader INSTANCE = new SystemPropertyReader();
    /**
     * Each list holds one key and is returned itself, not copied, by getRomPropertyKeys, so
     * changes made through the result affect later calls.
     */
    public static final ArrayList<String> miuiPropKeys = CollectionsKt.arrayListOf("ro.miui.ui.version.name");
    public static final ArrayList<String> oppoPropKeys = CollectionsKt.arrayListOf("ro.build.version.opporom");
    public static final ArrayList<String> asusPropKeys = CollectionsKt.arrayListOf("ro.build.asus.version");
    public static final ArrayList<String> huaweiPropKeys = CollectionsKt.arrayListOf("ro.build.version.emui");
    public static final ArrayList<String> vivoPropKeys = CollectionsKt.arrayListOf("ro.vivo.os.version");

    // System property keys that hold the ROM version for the device's brand
    public static final List<String> getRomPropertyKeys() {
        boolean isXiaomi;
        ArrayList<String> keys;
        String str = Build.BRAND;
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        // Lower-casing with Locale.ROOT keeps the match independent of the device language. Each
        // BrandType name is lower-cased the same way, so a brand reported as "Abc" becomes "abc"
        // and matches a constant named ABC.
        String brand = str.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(brand, "this as java.lang.String).toLowerCase(locale)");
        String redmiName = BrandType.REDMI.name();
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String redmi = redmiName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(redmi, "this as java.lang.String).toLowerCase(locale)");
        // The first two brand constants checked both lead to miuiPropKeys.
        if (Intrinsics.areEqual(brand, redmi)) {
            isXiaomi = true;
        } else {
            String xiaomiName = BrandType.XIAOMI.name();
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String xiaomi = xiaomiName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(xiaomi, "this as java.lang.String).toLowerCase(locale)");
            isXiaomi = Intrinsics.areEqual(brand, xiaomi);
        }
        if (isXiaomi) {
            keys = miuiPropKeys;
        } else {
            String oppoName = BrandType.OPPO.name();
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String oppo = oppoName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(oppo, "this as java.lang.String).toLowerCase(locale)");
            // This constant and the next two checked all share oppoPropKeys, just as the two
            // constants after asus share huaweiPropKeys.
            if (Intrinsics.areEqual(brand, oppo)) {
                keys = oppoPropKeys;
            } else {
                String realmeName = BrandType.REALME.name();
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String realme = realmeName.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(realme, "this as java.lang.String).toLowerCase(locale)");
                if (Intrinsics.areEqual(brand, realme)) {
                    keys = oppoPropKeys;
                } else {
                    String oneplusName = BrandType.ONEPLUS.name();
                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                    String oneplus = oneplusName.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(oneplus, "this as java.lang.String).toLowerCase(locale)");
                    if (Intrinsics.areEqual(brand, oneplus)) {
                        keys = oppoPropKeys;
                    } else {
                        String asusName = BrandType.ASUS.name();
                        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                        String asus = asusName.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(asus, "this as java.lang.String).toLowerCase(locale)");
                        if (Intrinsics.areEqual(brand, asus)) {
                            keys = asusPropKeys;
                        } else {
                            String huaweiName = BrandType.HUAWEI.name();
                            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                            String huawei = huaweiName.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(huawei, "this as java.lang.String).toLowerCase(locale)");
                            if (Intrinsics.areEqual(brand, huawei)) {
                                keys = huaweiPropKeys;
                            } else {
                                String honorName = BrandType.HONOR.name();
                                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                                String honor = honorName.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(honor, "this as java.lang.String).toLowerCase(locale)");
                                if (Intrinsics.areEqual(brand, honor)) {
                                    keys = huaweiPropKeys;
                                } else {
                                    String vivoName = BrandType.VIVO.name();
                                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                                    String vivo = vivoName.toLowerCase(locale);
                                    Intrinsics.checkNotNullExpressionValue(vivo, "this as java.lang.String).toLowerCase(locale)");
                                    // A brand matching none of the checked constants gets a fresh
                                    // empty list, so readRomVersion returns an empty string
                                    // without running any command.
                                    keys = Intrinsics.areEqual(brand, vivo) ? vivoPropKeys : new ArrayList<>();
                                }
                            }
                        }
                    }
                }
            }
        }
        return keys;
    }

    // Returns the first non-blank value of the brand's ROM version properties, read via getprop
    public static final String readRomVersion() {
        // Starts empty and stays empty when no key is mapped, when every getprop line is blank, or
        // when an exception stops the loop.
        String version = "";
        List<String> romPropertyKeys = getRomPropertyKeys();
        if (!romPropertyKeys.isEmpty()) {
            try {
                for (String key : romPropertyKeys) {
                    // Each key runs its own getprop process, and only the first output line is
                    // read.
                    Process process = Runtime.getRuntime().exec(Intrinsics.stringPlus("getprop ", key));
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    try {
                        String line = bufferedReader.readLine();
                        // A null line, meaning getprop printed nothing, is treated as blank so it
                        // does not replace version.
                        if (line == null) {
                            line = "";
                        }
                        if (!StringsKt.isBlank(line)) {
                            version = line;
                        }
                    } catch (Throwable e) {
                        // On failure the process is destroyed and the reader closed before
                        // rethrowing. An Exception then lands in the outer catch, which ends the
                        // search.
                        process.destroy();
                        CloseableKt.closeFinally(bufferedReader, e);
                        throw e;
                    }
                    process.destroy();
                    CloseableKt.closeFinally(bufferedReader, null);
                    // Keys are tried in list order and the first non-blank value wins; later keys
                    // are not queried.
                    if (!StringsKt.isBlank(version)) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }
}
