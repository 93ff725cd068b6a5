/*
 * Contract for producing the JSON response text of an OkHttp request.
 */
package shop.gedian.www.interceptors

import java.io.IOException

import okhttp3.Request

interface BufferListener {

    /**
     * 获取当前请求的Json字符串
     */
    @Throws(IOException::class)
    fun getJsonResponse(request: Request): String
}
