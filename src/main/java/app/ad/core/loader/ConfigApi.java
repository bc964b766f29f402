/*
 * Retrofit interface that form-encodes the given field map and POSTs it to the absolute URL passed
 * at call time.
 */
package app.ad.core.loader;

import com.dorvirio.feature.ad.mediator.entity.PlacementListEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ConfigApi {

    @retrofit2.http.FormUrlEncoded
    @POST
    retrofit2.Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@Url String url, @retrofit2.http.FieldMap Map<String, String> body);
}
