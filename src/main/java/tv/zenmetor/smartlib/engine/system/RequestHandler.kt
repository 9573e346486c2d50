/*
 * Exposes blocking HTTP GET and POST to a QuickJS script. createJSObject binds "get" and "post"
 * onto a JS object; each converts the JS header object to string pairs, builds an OkHttp call on a
 * client cached per timeout, runs it on the calling thread and hands a result object to the JS
 * callback. Every client shares the companion connection pool and an interceptor that stamps the
 * handler's current user agent on each request. The task classes turn a finished call into a
 * RequestResult, which becomes a JS object with body, headers, statusCode, message and
 * responseURL; network errors inside a task produce a status-0 result instead of throwing.
 */
package tv.zenmetor.smartlib.engine.system

import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import android.content.Context

import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import com.hippo.quickjs.android.JavaMethod

import java.util.Locale
import java.util.concurrent.TimeUnit

import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.engine.executor.CoreWorker
import tv.zenmetor.smartlib.engine.manager.LoggerManager

/**
 * The client cache and user agent belong to each instance, but the connection pool is in the
 * companion, so idle connections are reused across all instances.
 */
class RequestHandler(context: Context, private val mJSContext: JSContext) {

    companion object {
        /**
         * Reads handler.userAgent when each request is sent, not when the client is built, so a
         * later setUserAgent also reaches clients already cached. header() replaces any existing
         * value, so a User-Agent passed in the JS headers is overwritten.
         */
        fun userAgentInterceptor(handler: RequestHandler, chain: Interceptor.Chain): Response {
            val newRequest = chain.request().newBuilder()
                .header("User-Agent", handler.userAgent)
                .build()
            return chain.proceed(newRequest)
        }

        /**
         * Keeps at most 15 idle connections and evicts any idle for more than 5 minutes.
         */
        private val connectionPool = ConnectionPool(15, 5, TimeUnit.MINUTES)
    }

    private var userAgent: String = ""
    /**
     * Keyed by timeout in milliseconds; entries are never removed, so the map grows by one client
     * per distinct timeout used.
     */
    private val clientsByTimeout: HashMap<Int, OkHttpClient> = HashMap()

    // One client per timeout value, all sharing the same connection pool
    private fun getClient(timeoutMs: Int): OkHttpClient {
        // Lazy lookup: a get with 5000 and a post with 5000 share one client, while a later call
        // with 3000 builds and caches a second one.
        var client = clientsByTimeout[timeoutMs]
        if (client == null) {
            client =
                OkHttpClient().newBuilder().connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS).connectionPool(connectionPool)
                    .addInterceptor { chain -> RequestHandler.userAgentInterceptor(this, chain) }
                    .build()
            clientsByTimeout[timeoutMs] = client
        }
        return client
    }

    /**
     * The reflected signatures must match get and post exactly, with Int as a primitive int. Void
     * return means the JS call yields nothing useful and results arrive only through the callback.
     */
    fun createJSObject(): JSObject {
        val jsObject = mJSContext.createJSObject()
        try {
            jsObject.setProperty(
                "get", mJSContext.createJSFunction(
                    this, JavaMethod.create(
                        Void::class.java,
                        RequestHandler::class.java.getMethod(
                            "get",
                            String::class.java,
                            JSValue::class.java,
                            Int::class.javaPrimitiveType,
                            JSValue::class.java
                        )
                    )
                )
            )
            jsObject.setProperty(
                "post", mJSContext.createJSFunction(
                    this, JavaMethod.create(
                        Void::class.java,
                        RequestHandler::class.java.getMethod(
                            "post",
                            String::class.java,
                            JSValue::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            JSValue::class.java
                        )
                    )
                )
            )
        } catch (e: NoSuchMethodException) {
            // If the "get" lookup fails, "post" is never attempted, and the object comes back
            // without the missing functions.
            e.printStackTrace()
        }
        return jsObject
    }

    /**
     * Marked operator only because of its name; JS calls it as get(url, headers, timeout,
     * callback) and the callback runs before this returns.
     */
    operator fun get(
        url: String,
        jsRequestHeaders: JSValue,
        timeout: Int,
        callback: JSValue,
    ) {
        val jsObject = jsRequestHeaders.cast(JSObject::class.java)

        val requestHeadersMap: Map<String, Any?> = QuickJSUtils.toMap(mJSContext, jsObject)
        val requestHeaders = HashMap<String, String>()
        for (key in requestHeadersMap.keys) {
            val o = requestHeadersMap[key]
            // Non-string values are dropped, so {"X-Id": 5} sends no X-Id header at all.
            if (o is String) {
                requestHeaders[key] = o
            }
        }

        // Blocks the calling thread for the whole request; a result is produced even when the
        // network call fails.
        val jsRequestResult =
            createGetRequest(url, requestHeaders, timeout)
                .execute().toJSObject(mJSContext)

        val jsResultCallback = callback.cast(JSFunction::class.java)
        // Called with no this value and the result object as its only argument.
        jsResultCallback.invoke(
            null,
            arrayOf<JSValue>(jsRequestResult)
        )
    }

    fun createGetRequest(
        url: String,
        requestHeaders: Map<String, String>,
        timeout: Int,
    ): GetRequestTask {
        val requestBuilder: Request.Builder = Request.Builder()
            .url(url)
        val headersBuilder = Headers.Builder()
        for ((key, value) in requestHeaders) {
            // Map keys are unique, so each name is added once; headers() below replaces the whole
            // header set with these.
            headersBuilder.add(key, value)
        }
        val request: Request = requestBuilder.headers(headersBuilder.build())
            .build()
        // The same millisecond value is applied separately to the connect, read and write
        // timeouts.
        val call = getClient(timeout).newCall(request)
        return GetRequestTask(call)
    }

    /**
     * Same flow as get, with the body string sent as the request body.
     */
    fun post(
        url: String,
        jsRequestHeaders: JSValue,
        body: String,
        timeout: Int,
        callback: JSValue,
    ) {
        val jsObject = jsRequestHeaders.cast(JSObject::class.java)

        val requestHeadersMap: Map<String, Any?> = QuickJSUtils.toMap(mJSContext, jsObject)
        val requestHeaders = HashMap<String, String>()
        for (key in requestHeadersMap.keys) {
            val o = requestHeadersMap[key]
            if (o is String) {
                requestHeaders[key] = o
            }
        }

        val jsRequestResult =
            createPostRequest(url, requestHeaders, body, timeout).execute()
                .toJSObject(mJSContext)

        val jsResultCallback = callback.cast(JSFunction::class.java)
        jsResultCallback.invoke(
            null,
            arrayOf<JSValue>(jsRequestResult)
        )
    }

    fun createPostRequest(
        url: String,
        requestHeaders: Map<String, String>,
        body: String,
        timeout: Int,
    ): PostRequestTask {
        // The body is always sent with a text/plain media type, whatever the JS headers hold.
        val requestBuilder = Request.Builder().url(url)
            .post(body.toRequestBody("text/plain".toMediaTypeOrNull()))
        val headersBuilder = Headers.Builder()
        for ((key, value) in requestHeaders) {
            headersBuilder.add(key, value)
        }
        val request = requestBuilder.headers(headersBuilder.build())
            .build()
        val call = getClient(timeout).newCall(request)
        return PostRequestTask(call)
    }

    /**
     * Affects the next request on every cached client, because the interceptor reads this field
     * per request.
     */
    fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    /**
     * Wraps one Call; execute blocks until the response is read, and cancel can interrupt it from
     * another thread.
     */
    class GetRequestTask(private val call: Call) : CoreWorker.WorkerTask {
        fun execute(): RequestResult {
            var response: Response? = null
            var responseBody: ResponseBody? = null
            var statusCode = 0
            var statusBody = ""
            var message = ""
            val reqHeaders = HashMap<String, String>()
            var responseURL = ""
            try {
                // A Call can execute only once; a second execute on the same task throws, which is
                // caught below and yields an empty result.
                response = call.execute()
                for (headerName in response.headers.names()) {
                    // Names are lowercased and only the first value of each is kept, so two
                    // Set-Cookie headers leave just the first.
                    reqHeaders[headerName.lowercase(Locale.getDefault())] = response.headers(headerName)[0]
                }
                statusCode = response.code
                message = response.message
                responseBody = response.body
                // string() reads the whole body into memory.
                statusBody = if (responseBody != null) responseBody.string() else ""
                responseURL = response.request.url.toString()
            } catch (e: Exception) {
                if (e.message != null) {
                    LoggerManager.getInstance().printErrorLogs(
                        "BpkRequestHandler",
                        e.message!!
                    )
                }
                e.printStackTrace()
            }
            try {
                // Covers the paths where reading failed before the body was fully consumed.
                responseBody?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                response?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return RequestResult(statusBody, reqHeaders, statusCode, message, responseURL)
        }

        /**
         * Cancelling makes a blocked execute throw, which that method turns into a status-0
         * result.
         */
        override fun cancel() {
            try {
                call.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Identical to GetRequestTask; the only difference is the Call it was built with.
     */
    class PostRequestTask(private val call: Call) : CoreWorker.WorkerTask {
        fun execute(): RequestResult {
            var response: Response? = null
            var responseBody: ResponseBody? = null
            var statusCode = 0
            var statusBody = ""
            var message = ""
            val reqHeaders = HashMap<String, String>()
            var responseURL = ""
            try {
                response = call.execute()
                for (headerName in response.headers.names()) {
                    reqHeaders[headerName.lowercase(Locale.getDefault())] = response.headers(headerName)[0]
                }
                statusCode = response.code
                message = response.message
                responseBody = response.body
                statusBody = if (responseBody != null) responseBody.string() else ""
                responseURL = response.request.url.toString()
            } catch (e: Exception) {
                if (e.message != null) {
                    LoggerManager.getInstance().printErrorLogs(
                        "BpkRequestHandler",
                        e.message!!
                    )
                }
                e.printStackTrace()
            }
            try {
                responseBody?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                response?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return RequestResult(statusBody, reqHeaders, statusCode, message, responseURL)
        }

        override fun cancel() {
            try {
                call.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both fields are nullable, but the tasks above always pass a non-null body and header map.
     */
    class RequestResult(
        private val statusBody: String?,
        private val headers: Map<String, String>?,
        private val statusCode: Int,
        private val message: String,
        private val responseURL: String,
    ) : CoreWorker.WorkerResult {

        /**
         * Builds a fresh JS object on each call, so converting the same result twice gives two
         * separate objects.
         */
        override fun toJSObject(context: JSContext): JSObject {
            val jsObject = context.createJSObject()
            val jsHeaders = context.createJSObject()

            if (headers != null) {
                for (key in headers.keys) {
                    val value = headers[key]
                    jsHeaders.setProperty(key, context.createJSString(value))
                }
            }
            // The body goes through QuickJSUtils.toJS, unlike the other string fields, which use
            // createJSString directly.
            jsObject.setProperty("body", QuickJSUtils.toJS(context, statusBody))
            jsObject.setProperty("headers", jsHeaders)
            jsObject.setProperty("statusCode", context.createJSNumber(statusCode))
            jsObject.setProperty("message", context.createJSString(message))
            jsObject.setProperty("responseURL", context.createJSString(responseURL))
            return jsObject
        }

        /**
         * Includes the full body text, so logging a result can print a large response.
         */
        override fun toString(): String {
            return "RequestResult{" +
                    "mBody='" + statusBody + '\'' +
                    ", mHeaders=" + headers +
                    ", mStatusCode=" + statusCode +
                    ", mMessage='" + message + '\'' +
                    ", mResponseURL='" + responseURL + '\'' +
                    '}'
        }
    }
}
