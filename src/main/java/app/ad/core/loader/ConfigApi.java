package app.ad.core.loader;

import com.dorvirio.feature.ad.mediator.entity.PlacementListEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.util.Map;

import n0.x.o_2;
import n0.x.y_2;

/**
 * Fetches the placement list from the address passed as url, sending body as fields.
 */
public interface ConfigApi {

    @n0.x.e
    @o_2
    n0.Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@y_2 String url, @n0.x.d Map<String, String> body);
}
