/*
 * Applies MIUI-only adjustments, each gated by SystemProp.isMiuiRom(). withMiuiFlags sets bit 0x2
 * in an Intent's mMiuiFlags field through reflection, but only when a remote config switch is also
 * on. bypassHiddenApi calls Reflection.unseal on API 21 and later. Reflection and config failures
 * are printed and swallowed, so callers always get control back with the intent intact.
 */
package app.compat.miui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

import me.weishu.reflection.Reflection;

import app.config.api.ConfigManager;
import app.support.SystemProp;
import app.support.ReflectionUtils;

public final class MiuiCompat {

    public final static MiuiCompat instance = new MiuiCompat();

    public final Intent withMiuiFlags(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        SystemProp systemProp = SystemProp.INSTANCE;
        boolean isMiuiRom = systemProp.isMiuiRom();
        // && short-circuits, so the config is only read on MIUI.
        boolean whetherFlags = (isMiuiRom && this.isMiuiHookEnabled());

        if (whetherFlags) {
            try {
                Field miuiFlagsField = ReflectionUtils.getField(Intent.class, "mMiuiFlags");
                Intrinsics.checkNotNullExpressionValue(miuiFlagsField, "getField(Intent::class.java, \"mMiuiFlags\")");
                miuiFlagsField.setAccessible(true);

                // The bit is ORed in so that bits already set are kept: 0x5 becomes 0x7, and a
                // value that already has 0x2 is unchanged.
                int flag = miuiFlagsField.getInt(intent);
                ReflectionUtils.setField(intent, "mMiuiFlags", (flag | 0x00000002));
            } catch(IllegalAccessException ignored) {
                ignored.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        // The same object comes back whether or not it was changed, so the call can wrap an intent
        // inline.
        return intent;
    }

    public final void bypassHiddenApi(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");

        SystemProp systemProp = SystemProp.INSTANCE;
        boolean isMiuiRom = systemProp.isMiuiRom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isMiuiRom) {
                try {
                    Reflection.unseal(base);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the enable key of config buss/need_hook_on_miui, and gives false when the key is
     * absent or the lookup throws.
     */
    public final boolean isMiuiHookEnabled() {
        try {
            return ConfigManager.instance.getConfig(
                "buss", "need_hook_on_miui"
            ).getBoolean("enable", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
