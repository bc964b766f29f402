package app.config.remote;

import com.torrono.sdk.core.data.model.ConfigModel;

import app.net.model.ResultResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConfigApi {
    /**
     * Every value, including both times, goes as a string; the response comes back through
     * continuation, not the return value.
     */
    @POST("/api/tracker/config/sdk_conf")
    Object fetchConfig(@Query("appid") String appId, @Query("lastupdatetime") String lastUpdateTime, @Query("sign") String sign, @Query("nonce") String nonce, @Query("currtime") String currentTime, @Query("abslot") String abSlot, Continuation<? super ResultResponse<ConfigModel>> continuation);
}
