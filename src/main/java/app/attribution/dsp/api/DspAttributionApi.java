/*
 * Retrofit declaration of a form-encoded POST asking the server for this device's attribution.
 * Each map entry becomes one form field.
 */
package app.attribution.dsp.api;

import com.dorvirio.feature.channel_dsp.entity.DspAttributionEntity;
import com.dorvirio.library.base.entity.BaseRequestEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DspAttributionApi {
    @FormUrlEncoded
    @POST("api/dev/device/attribute")
    Call<BaseRequestEntity<DspAttributionEntity>> requestAttribution(@FieldMap Map<String, String> data);
}
