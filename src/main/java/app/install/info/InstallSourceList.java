/*
 * Builds the list of source decoders, with the built-in "ATV" decoder always first and the
 * configured decoders after it.
 */
package app.install.info;

import java.util.ArrayList;
import java.util.List;

import com.app.feature.base.publish.ServiceLocator;
import com.app.feature.install.api.DecoderList;
import com.app.feature.install.api.SourceDecoder;
import com.app.feature.install.config.InstallConfig;

public class InstallSourceList {
    public static List<SourceDecoder> getSourceList() {
        InstallConfig installConfig = ServiceLocator.get(InstallConfig.class);
        // getDecoderList may return null; that case and an empty list both leave only the ATV
        // decoder.
        DecoderList decoderList = installConfig.getDecoderList();
        // A fresh list on every call, so callers may change it without affecting later calls.
        // Example: decoders [A, B] give [ATV, A, B].
        ArrayList arrayList = new ArrayList();
        arrayList.add(AtvSourceHolder.getInstance().getAtvSource());
        if (decoderList != null) {
            List<SourceDecoder> list = decoderList.get();
            if (list != null && !list.isEmpty()) {
                arrayList.addAll(list);
            }
        }
        return arrayList;
    }
}
