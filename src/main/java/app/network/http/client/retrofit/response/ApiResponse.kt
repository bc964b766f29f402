package app.network.http.client.retrofit.response

/** The server's answer envelope: code 0 is success, data the payload. */
class ApiResponse<T>(val code: Int = -1, val message: String? = null, val data: T? = null) {
    fun isSuccess() = code == 0
}
