package app.service2;

import app.cache.model.ResourceConfig;
import app.cache.model.SsrConfig;
import app.network.http.client.retrofit.response.ApiResponse;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 资源更新最后的更新时间接口
 *
 */

public interface UtimesApi {
    /**
     * Suspending call: the Object return may be a suspension marker, and the response arrives
     * through continuation. The URL comes from query.
     */
    @FormUrlEncoded
    @POST
    Object fetchResourceUtimes(@Url String query, @Field("resource_utimes") String type, Continuation<? super Response<ApiResponse<ResourceConfig>>> continuation);

    /**
     * Same shape as above, with type sent under the ssr_utimes name.
     */
    @FormUrlEncoded
    @POST
    Object fetchSsrUtimes(@Url String query, @Field("ssr_utimes") String type, Continuation<? super Response<ApiResponse<SsrConfig>>> continuation);
}
