package live.network

import com.selbelix.live.network.dto.LiveResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ReplayInfoApi {
    /** The replay of one live: data holds url, share_url, name and has_watermark. */
    @GET("api/live/replay/info")
    suspend fun fetchReplayInfo(@Query("live_id") liveId: String): LiveResponse<Map<String, Any?>>
}
