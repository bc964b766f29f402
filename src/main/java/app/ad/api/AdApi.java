/*
 * Retrofit interface whose two coroutine-style calls form-post install_hour to the same ad
 * endpoint, each resuming its Continuation with an AdShowResult.
 */
package app.ad.api;

import com.dorvirio.android_ad_mediator.ad_user.AdShowResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdApi {

    @POST("/api/kabuli_api/ad/get")
    @FormUrlEncoded
    Object requestAd(
            @Field("install_hour") int installHours,
            Continuation<? super AdShowResult> continuation
    );

    @POST("/api/kabuli_api/ad/get")
    @FormUrlEncoded
    Object requestAdSecond(
            @Field("install_hour") int installHours,
            Continuation<? super AdShowResult> continuation
    );

}
