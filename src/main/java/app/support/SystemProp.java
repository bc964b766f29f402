/*
 * Reads Android system properties by running the getprop command and taking the first line of its
 * output. isMiuiRom and isVivoRom each combine one property check with a case-insensitive
 * comparison of Build.BRAND. Every property read starts a new process, and nothing is cached, so
 * each call repeats that cost.
 */
package app.support;

import android.os.Build;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class SystemProp {
    public static final SystemProp INSTANCE = new SystemProp();

    public final String getSystemProperty(String key) {
        BufferedReader bufferedReader = null;
        Process exec = null;
        try {
            // exec(String) splits on whitespace, so the key becomes the second argument to
            // getprop.
            exec = Runtime.getRuntime().exec(Intrinsics.stringPlus("getprop ", key));
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            // Only the first output line is used; readLine returns null when the command prints
            // nothing.
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            return readLine;
        } catch (Exception unused) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            // Any failure to start the command or read its output gives null, after closing the
            // reader if it was opened.
            return null;
        } finally {
            if (exec != null) {
                // The finally block destroys the process on both the success and the failure
                // paths.
                exec.destroy();
            }
        }
    }

    public final boolean isMiuiRom() {
        boolean hasMiuiVersion;
        String systemProperty = getSystemProperty("ro.miui.ui.version.name");
        // An empty property, as well as null, counts as absent, and the check then falls back to
        // comparing the brand.
        if (systemProperty == null || systemProperty.length() <= 0) {
            hasMiuiVersion = false;
        } else {
            hasMiuiVersion = true;
        }
        if (!hasMiuiVersion) {
            String str = Build.BRAND;
            Intrinsics.checkNotNullExpressionValue(str, "BRAND");
            // The brand is compared, ignoring case, against two brand strings, and a match on
            // either returns true.
            if (!StringsKt.equals("xiaomi", str, true)) {
                String str2 = Build.BRAND;
                Intrinsics.checkNotNullExpressionValue(str2, "BRAND");
                if (!StringsKt.equals("redmi", str2, true)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean isVivoRom() {
        // As in isMiuiRom, a null or empty property means absent, and the check falls back to a
        // single brand comparison ignoring case.
        CharSequence systemProperty = getSystemProperty("ro.vivo.os.version");
        if (!(systemProperty == null || systemProperty.length() == 0)) {
            return true;
        }
        String str = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(str, "BRAND");
        return StringsKt.equals("vivo", str, true);
    }
}
