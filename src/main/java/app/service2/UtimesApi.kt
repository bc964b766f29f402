package app.service2

import app.cache.model.ResourceConfig
import app.cache.model.SsrConfig
import app.network.http.client.retrofit.response.ApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 资源更新最后的更新时间接口
 *
 */
interface UtimesApi {
    /**
     * The URL comes from query.
     */
    @FormUrlEncoded
    @POST
    suspend fun fetchResourceUtimes(@Url query: String, @Field("resource_utimes") type: String): Response<ApiResponse<ResourceConfig>>

    /**
     * Same shape as above, with type sent under the ssr_utimes name.
     */
    @FormUrlEncoded
    @POST
    suspend fun fetchSsrUtimes(@Url query: String, @Field("ssr_utimes") type: String): Response<ApiResponse<SsrConfig>>
}
