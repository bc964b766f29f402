/*
 * Encrypts the form fields of ad-info POST requests and rewrites their encrypted JSON replies into
 * plain JSON. It acts only when the URL path has both an "adx" and an "ads_info" segment,
 * ApiConfig.ENABLED is set and the body is a FormBody. The form fields are passed through
 * RequestParams.encodeParams and posted again. The reply is parsed into a DataResponse, its data
 * is decrypted, and the body is replaced with a new JSON object of data, msg and status. Every
 * other request passes through unchanged.
 */
package app.network.interceptor

import app.ad.params.AesStringCodec
import app.ad.params.RequestParams
import app.config.ApiConfig
import app.net.model.DataResponse
import app.util2.StringUtil2
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class AdApiInterceptor(val jsonConverter: FlatJsonConverter) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val urlList = chain.request().url.pathSegments
            // Both segments may appear anywhere in the path; they need not be adjacent.
            if (urlList.contains("adx") && urlList.contains("ads_info") && ApiConfig.ENABLED) {
                if (chain.request().body is FormBody) {
                    // Repeated field names collapse into one map entry, and the last value wins.
                    val requestMap = (chain.request().body as FormBody).toParamMap()
                    FLog.ad("广告请求参数:$requestMap")
                    val reMap = RequestParams.encodeParams(requestMap)
                    val requestBody = FormBody.Builder().also { builder ->
                        reMap.entries.forEach { entry -> builder.add(entry.key, entry.value) }
                    }.build()
                    val request =
                        chain.request().newBuilder().post(requestBody)
                            .header("Content-Length", requestBody.contentLength().toString())
                    val response = chain.proceed(request.build())
                    // string() consumes the body, so every return after this point except the null
                    // case must attach a new body.
                    val resp: String? = response.body?.string()
                    resp?.let {
                        val dataResponse = jsonConverter.formJson(resp, DataResponse::class.java)

                        // A null result from AesStringCodec becomes an empty string, so the
                        // emptiness check below also covers data that failed to decrypt.
                        val originData = dataResponse?.data.decrypt()

                        // Failures while rebuilding the body fall back to the original response
                        try {
                            // The data key is added only for non-empty decrypted text that passes
                            // isTemplateUrl. JSONObject throws if that text is not a JSON object,
                            // which leads to the catch below.
                            val newResp: JSONObject? = if (originData.isNotEmpty() && StringUtil2.isTemplateUrl(originData)) {
                                JSONObject(originData).let { data ->
                                    JSONObject().apply {
                                        FLog.ad("广告请求结果:$originData")
                                        put("data", data)
                                        put("msg", dataResponse?.message.orEmpty())
                                        // Status falls back to 1 when the DataResponse or its
                                        // status is null.
                                        put("status", dataResponse?.status ?: 1)
                                    }
                                }
                            } else {
                                FLog.ad("广告请求结果:${resp}")
                                JSONObject().apply {
                                    FLog.ad("广告请求结果:${resp}")
                                    put("msg", dataResponse?.message.orEmpty())
                                    put("status", dataResponse?.status ?: 1)
                                }
                            }

                            // The upstream media type is kept for the rewritten body.
                            val body = response.body?.contentType().let { mediaType ->
                                ResponseBody.create(mediaType, newResp.toString())
                            }
                            val newResponse = response.newBuilder().apply {
                                body(body)
                            }
                            return newResponse.build()
                        } catch (e: Exception) {
                            FLog.error(e)
                            // The raw text already read is restored, since the original body can't
                            // be read twice.
                            return response.newBuilder().body(
                                ResponseBody.create(response.body?.contentType(), resp)
                            ).build()
                        }
                    }
                    // Reached only when the response had no body.
                    return response
                }
            }
        } catch (e: Exception) {
            FLog.error(e)
            // Errors are logged and rethrown, so the caller still sees the failure.
            throw e
        }
        return chain.proceed(chain.request())
    }

    fun String?.decrypt(): String {
        return AesStringCodec.decrypt(this) ?: ""
    }

    fun FormBody.toParamMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (index in 0 until this.size) {
            val key = this.name(index)
            val value = this.value(index)
            map[key] = value
        }
        return map
    }
}
