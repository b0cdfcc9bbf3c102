/*
 * Wraps xUtils' asynchronous HTTP client for GET, POST, JSON POST, DELETE and multipart upload
 * requests, and parses Gson responses into ApiResponse wrappers. Each request method builds a
 * RequestParams from the URL plus the given parameters, headers or body, hands it to x.http() and
 * returns at once. The outcome arrives later through the caller's HttpCallback: the response body
 * on success, or onFailure with no arguments on error. Cancellation and completion are not
 * reported, except by getWithProgress, which relays every ProgressCallback event to its caller.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.response.ApiResponse;
import app.response.ParameterizedTypeImpl;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {
    /**
     * Sends a GET with each map entry added through addParameter, and a null map sends the bare
     * URL. The callback must be non-null, since both outcomes call it without a check.
     */
    public static void getWithParams(String url, Map<String, ?> params, final HttpCallback callback) {
        final RequestParams myParams = new RequestParams(url);
        if (params != null) {
            for (String key : params.keySet()) {
                myParams.addParameter(key, params.get(key));
            }
        }
        x.http().get(myParams, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception is dropped, so callers learn only that the request failed, not
                // why.
                callback.onFailure();
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            // A cancelled request reaches neither callback method, so the caller hears nothing
            // about it.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same flow as getWithParams, except that map entries become request headers instead of
     * parameters.
     */
    public static void getWithHeaders(String url, Map<String, String> headers, final HttpCallback callback) {
        final RequestParams myParams = new RequestParams(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                myParams.addHeader(key, headers.get(key));
            }
        }
        x.http().get(myParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * POST form of getWithParams that also sets a 30-second connect timeout (30 * 1000 ms). It
     * accepts a null callback, in which case the response is simply discarded.
     */
    public static void postWithParams(String url, Map<String, ?> params, final HttpCallback callback) {
        final RequestParams myParams = new RequestParams(url);
        if (params != null) {
            for (String key : params.keySet()) {
                myParams.addParameter(key, params.get(key));
            }
        }
        myParams.setConnectTimeout(30 * 1000);
        x.http().post(myParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Issues a DELETE through the generic request method, carrying only headers. Like the GET
     * methods, it needs a non-null callback.
     */
    public static void deleteRequest(String url, Map<String, String> headers, final HttpCallback callback) {

        final RequestParams myParams = new RequestParams(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                myParams.addHeader(key, headers.get(key).toString());
            }
        }

        x.http().request(HttpMethod.DELETE, myParams, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Deserializes json into ApiResponse<T>. For example, parseResponse(body, Foo.class) builds
     * the type ApiResponse<Foo>, so Gson fills the payload with Foo objects rather than untyped
     * maps. A new Gson is created on each call.
     */
    public static <T> ApiResponse<T> parseResponse(String json, Class<T> clazz) {
        // 使用实际的数据类型构造泛型类型，避免泛型擦除
        Type type = new ParameterizedTypeImpl(ApiResponse.class, new Class[]{clazz});
        return new Gson().fromJson(json, type);
    }

    /**
     * Builds the nested type in two steps, List<T> first and then ApiResponse<List<T>>, so a JSON
     * array payload becomes a typed list.
     */
    public static <T> ApiResponse<List<T>> parseResponseList(String json, Class<T> clazz) {
        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        Type type = new ParameterizedTypeImpl(ApiResponse.class, new Type[]{listType});
        return new Gson().fromJson(json, type);
    }

    /**
     * Posts the object as a raw application/json body instead of form fields. String.valueOf turns
     * a null object into the text "null". A null callback is allowed.
     */
    public static void postJson(String url, JSONObject json, final HttpCallback callback) {
        RequestParams myParams = new RequestParams(url);
        myParams.setBodyContent(String.valueOf(json));
        myParams.setBodyContentType("application/json");
        x.http().post(myParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends a multipart POST with each params entry as a text part (via toString) and the file at
     * filePath as a part named "file". params, each of its values and the callback must all be
     * non-null.
     */
    public static void uploadFile(String url, String filePath, Map<String, ?> params,
                                  final HttpCallback callback) {
        RequestParams myParams = new RequestParams(url);
        myParams.setMultipart(true);

        for (String key : params.keySet()) {
            myParams.addBodyParameter(key, params.get(key).toString());
        }

        myParams.addBodyParameter("file", new File(filePath));

        x.http().post(myParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Runs a GET built from params, with each value passed via toString. Every ProgressCallback
     * event, from onWaiting through onFinished, is relayed unchanged to the caller, who therefore
     * sees the loading progress and cancellation that the other methods drop. params and callback
     * must be non-null.
     */
    public static void getWithProgress(String url, List<String> files, Map<String, Object> params,
                                       Callback.ProgressCallback callback) {
        RequestParams myParams = new RequestParams(url);
        myParams.setMultipart(true);

        for (String key : params.keySet()) {
            myParams.addParameter(key, params.get(key).toString());
        }

        x.http().get(myParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException e) {
                callback.onCancelled(e);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Result contract for the request methods: onSuccess receives the response body as a string.
     * onFailure is declared with varargs, but every call in this class passes none.
     */
    public interface HttpCallback {
        void onSuccess(String result);

        void onFailure(String... args);
    }
}
