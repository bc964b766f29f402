package ad.cache;

import ad.cache.db.dao.AdDataModelItem;

import app.net.model.Result2;

import com.torrono.sdk.core.data.model.FlatAdModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Cache of ad models and their image, icon and video files, looked up by unit id and creative id.
 */
public interface AdCacheRepository {
    Result2<Boolean> init();

    Object cacheAdImage(final FlatAdModel adModel, final kotlin.coroutines.Continuation<? super Result2<? extends File>> continuation);

    Object cacheAdIcon(final FlatAdModel adModel, final kotlin.coroutines.Continuation<? super Result2<? extends File>> continuation);

    Object cacheAdVideo(final FlatAdModel adModel, final kotlin.coroutines.Continuation<? super Result2<? extends File>> continuation);

    Object cacheAssetFile(final String url, final String key, final CacheType cacheType, final kotlin.coroutines.Continuation<? super Result2<? extends File>> continuation);

    String resolveCachePath(final String unitId, final String creativeId);

    Object queryEntries(final String unitId, final kotlin.coroutines.Continuation<? super Result2<? extends List<AdDataModelItem>>> continuation);

    Object insertEntry(final AdDataModelItem item, final List<AdDataModelItem> items, final kotlin.coroutines.Continuation<? super Result2<Boolean>> continuation);

    Object queryAds(final String unitId, final Map<String, String> params, final kotlin.coroutines.Continuation<? super Result2<? extends List<? extends FlatAdModel>>> continuation);

    Object getCacheSize(final kotlin.coroutines.Continuation<? super Long> continuation);

    String getCachedPath(final String unitId, final String creativeId);

    String getLocalPath(final String unitId, final String creativeId);

    /**
     * The fetch and load variants report through callbacks. onSuccess gets a String, or a model
     * for loadAdModel, and onFailure gets no argument.
     */
    void fetchAdAsync(final String unitId, final String creativeId, final Function1<? super String, Unit> onSuccess, final kotlin.jvm.functions.Function0<Unit> onFailure);

    void fetchAd(final String unitId, final String creativeId, final Function1<? super String, Unit> onSuccess, final kotlin.jvm.functions.Function0<Unit> onFailure);

    void loadAdAsync(final String unitId, final String creativeId, final Function1<? super String, Unit> onSuccess, final kotlin.jvm.functions.Function0<Unit> onFailure);

    void loadAdModel(final String unitId, final Function1<? super FlatAdModel, Unit> onSuccess, final kotlin.jvm.functions.Function0<Unit> onFailure);

    final class DefaultImpls {
        // Default-argument bridge: bit 2 of the mask means params was omitted.
        public static Object loadAd(final AdCacheRepository adCacheRepository, final String unitId, Map map, final kotlin.coroutines.Continuation continuation, final int mask, final Object handler) {
            // A non-null handler means a super call with default arguments, which is rejected.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadAd");
            }
            // Only bit 2 is read. Other mask bits are ignored and params is passed through as
            // given.
            if ((mask & 0x2) != 0x0) {
                map = null;
            }
            return adCacheRepository.queryAds(unitId, map, continuation);
        }
    }
}
