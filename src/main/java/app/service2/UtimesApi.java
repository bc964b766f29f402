package app.service2;

import app.cache.model.ResourceConfig;
import app.cache.model.SsrConfig;
import app.network.http.client.retrofit.response.ApiResponse;
import kotlin.coroutines.Continuation;

import n0.q_2;
import n0.x.c;
import n0.x.e;
import n0.x.o_2;
import n0.x.y_2;

/**
 * 资源更新最后的更新时间接口
 *
 */

public interface UtimesApi {
    /**
     * Suspending call: the Object return may be a suspension marker, and the response arrives
     * through continuation. The URL comes from query.
     */
    @e
    @o_2
    Object fetchResourceUtimes(@y_2 String query, @c("resource_utimes") String type, Continuation<? super q_2<ApiResponse<ResourceConfig>>> continuation);

    /**
     * Same shape as above, with type sent under the ssr_utimes name.
     */
    @e
    @o_2
    Object fetchSsrUtimes(@y_2 String query, @c("ssr_utimes") String type, Continuation<? super q_2<ApiResponse<SsrConfig>>> continuation);
}
