/*
 * A single shared OkHttp client serves JSON API calls made from coroutines. Each public method
 * builds its request against AppConfig's API base URL and adds the stored bearer token when there
 * is one. It then runs the blocking call on the IO dispatcher and parses the response body into a
 * JSONObject. Empty or non-JSON bodies become ApiException, while the HTTP status code is not
 * read.
 */
package com.drarivan.waleedschool.core.network

import com.drarivan.waleedschool.core.AppConfig
import com.drarivan.waleedschool.core.storage.SessionManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * عميل HTTP خفيف يعيد الـ JSON الخام كـ JSONObject.
 */
object ApiClient {

    /**
     * Shared by all calls so OkHttp can reuse connections. Connecting, reading and writing each
     * time out after 30 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private fun authHeader(builder: Request.Builder) {
        // Read on every request, so a token saved or cleared later applies to the next call.
        val token = SessionManager.userToken
        // A null or empty token sends the request with no Authorization header rather than an
        // empty Bearer value.
        if (!token.isNullOrEmpty()) {
            builder.addHeader("Authorization", "Bearer $token")
        }
    }

    private fun buildUrl(path: String, query: Map<String, String> = emptyMap()): String {
        // Text starting with http passes through unchanged. Otherwise the slashes are trimmed so
        // exactly one joins the parts, e.g. base ".../api/v10/" plus "/login" gives
        // ".../api/v10/login".
        val base = if (path.startsWith("http")) path else "${AppConfig.apiBaseUrl.trimEnd('/')}/${path.trimStart('/')}"
        if (query.isEmpty()) return base
        // If the joined text does not parse as an HTTP URL, it is returned without the query
        // parameters.
        val httpUrl = base.toHttpUrlOrNull() ?: return base
        val builder = httpUrl.newBuilder()
        // addQueryParameter percent-encodes keys and values, so callers pass raw text.
        query.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build().toString()
    }

    private fun parseBody(body: String?): JSONObject {
        if (body.isNullOrBlank()) throw ApiException("لا توجد بيانات مستلمة")
        return try {
            JSONObject(body)
        } catch (e: Exception) {
            // Any parse failure, including a top-level JSON array, is turned into ApiException, so
            // callers catch a single type for bad bodies.
            throw ApiException("استجابة غير صالحة من السيرفر")
        }
    }

    /**
     * Because execute() blocks, the call runs on Dispatchers.IO. Transport failures from execute()
     * surface as IOException, not ApiException.
     */
    suspend fun get(path: String, query: Map<String, String> = emptyMap()): JSONObject = withContext(Dispatchers.IO) {
        val builder = Request.Builder().url(buildUrl(path, query)).get()
        authHeader(builder)
        // use closes the response even if parsing throws, which releases the connection.
        client.newCall(builder.build()).execute().use { response ->
            parseBody(response.body?.string())
        }
    }

    suspend fun postForm(endpoint: String, fields: Map<String, String>): JSONObject = withContext(Dispatchers.IO) {
        val formBuilder = FormBody.Builder()
        fields.forEach { (k, v) -> formBuilder.add(k, v) }
        val builder = Request.Builder()
            .url(buildUrl(endpoint))
            .post(formBuilder.build())
        authHeader(builder)
        client.newCall(builder.build()).execute().use { response ->
            parseBody(response.body?.string())
        }
    }

    suspend fun postJson(path: String, json: JSONObject): JSONObject = withContext(Dispatchers.IO) {
        // The string is encoded as UTF-8 by OkHttp's toRequestBody.
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        val builder = Request.Builder()
            .url(buildUrl(path))
            .post(body)
        authHeader(builder)
        client.newCall(builder.build()).execute().use { response ->
            parseBody(response.body?.string())
        }
    }

    /**
     * إرسال multipart/form-data.
     * [file] : مصدر ملف اختياري يحمل fileName و mimeType و bytes.
     */
    suspend fun postMultipart(
        endpoint: String,
        fields: Map<String, String>,
        file: MultipartFile? = null,
        repeatedFields: List<Pair<String, String>> = emptyList()
    ): JSONObject = withContext(Dispatchers.IO) {
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (k, v) -> bodyBuilder.addFormDataPart(k, v) }
        // Because fields is a Map and cannot hold a key twice, repeated keys go here and are added
        // in list order.
        repeatedFields.forEach { (k, v) -> bodyBuilder.addFormDataPart(k, v) }
        // The file part, when given, comes after all text parts.
        file?.let {
            bodyBuilder.addFormDataPart(
                it.fieldName,
                it.fileName,
                it.bytes.toRequestBody(it.mimeType.toMediaTypeOrNull())
            )
        }
        val builder = Request.Builder()
            .url(buildUrl(endpoint))
            .post(bodyBuilder.build())
        authHeader(builder)
        client.newCall(builder.build()).execute().use { response ->
            parseBody(response.body?.string())
        }
    }

    /**
     * The whole file is held in memory. fieldName names the part, and fileName is the filename
     * sent with it.
     */
    data class MultipartFile(
        val fieldName: String,
        val fileName: String,
        val mimeType: String,
        val bytes: ByteArray
    )
}
