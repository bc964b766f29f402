package app.config.remote

import app.net.model.ResultResponse
import com.torrono.sdk.core.data.model.ConfigModel
import retrofit2.http.POST
import retrofit2.http.Query

interface ConfigApi {
    /** Every value, including both times, goes as a string. */
    @POST("/api/tracker/config/sdk_conf")
    suspend fun fetchConfig(
        @Query("appid") appId: String, @Query("lastupdatetime") lastUpdateTime: String,
        @Query("sign") sign: String, @Query("nonce") nonce: String,
        @Query("currtime") currentTime: String, @Query("abslot") abSlot: String
    ): ResultResponse<ConfigModel>
}
