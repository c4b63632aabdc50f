/*
 * Runs one HTTP GET, POST or multipart upload and delivers the outcome to an HttpCallback on the
 * main thread. execute stores the URL and body, posts MSG_START and queues the request with
 * RequestManager. run then calls requestInBackground, which fetches the response, optionally
 * parses it with the ResponseParser and records an error on failure, and posts the result as
 * MSG_RESULT. ResultHandler turns those two messages into onStart and onResponse, which drive the
 * optional ProgressListener and choose onSuccess or onError. errorCode and errorMessage are
 * written in the background step before the result message is sent, and onResponse reads them.
 */
package com.ixrilio.h5game.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixrilio.h5game.network.HttpCallback;
import com.ixrilio.h5game.network.ResponseParser;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.StringUtils;
import com.ixrilio.h5game.widget.ProgressListener;

import java.util.Map;

/**
 * http/https 请求
 */
public class HttpRequest<T> implements Runnable {

    /**
     * The method value selects the HttpUtils call in requestInBackground; METHOD_EXTRA has no
     * branch there, so it ends as an empty response and error -2.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_UPLOAD = 3; //上传文件
    public static final int METHOD_EXTRA = 4;
    private static final int MSG_START = 0x0;
    private static final int MSG_RESULT = 0x1;

    private Context context;
    private String url;
    private String postData;
    private int method;
    private HttpCallback<T> callBack;
    private ResponseParser<T> responseParser;
    private ProgressListener progressView;
    /**
     * Set to -1 for missing execute arguments or an exception, to -2 for an empty or "null"
     * response, and to -3 by onResponse when no message was recorded.
     */
    private int errorCode;
    private String errorMessage;
    private Map<String, String> datas;
    private Map<String, Bitmap> bitmaps;

    /**
     * The handler delivers on the main Looper, so a request may be built on any thread and
     * onStart and onResponse run on the main thread.
     */
    private ResultHandler handler = new ResultHandler();

    public HttpRequest(Context context) {
        this(context, METHOD_POST, null);
    }

    public HttpRequest(Context context, HttpCallback<T> callBack) {
        this(context, METHOD_POST, callBack);
    }

    public HttpRequest(Context context, int method, HttpCallback<T> callBack) {
        this(context, method, null, null, callBack);
    }

    public HttpRequest(Context context, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this(context, METHOD_POST, null, responseParser, callBack);
    }

    public HttpRequest(Context context, ProgressListener progressView, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this(context, METHOD_POST, progressView, responseParser, callBack);
    }

    public HttpRequest(Context context, int method, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this(context, method, null, responseParser, callBack);
    }

    public HttpRequest(Context context, int method, ProgressListener progressView, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this.context = context;
        this.method = method;
        this.progressView = progressView;
        this.responseParser = responseParser;
        this.callBack = callBack;
    }


    /**
     * Upload constructor: it forces METHOD_UPLOAD and keeps the form fields and bitmaps for
     * postMultipart, while the target URL still comes from execute.
     */
    public HttpRequest(Context context, Map<String, String> datas, Map<String, Bitmap> bitmaps,
                       ProgressListener progressView, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this.context = context;
        this.datas = datas;
        this.bitmaps = bitmaps;
        this.method = METHOD_UPLOAD;
        this.progressView = progressView;
        this.responseParser = responseParser;
        this.callBack = callBack;
    }

    public void execute(String... params) {
        // With no arguments the error is recorded, but url stays unset and the request is still
        // started and queued.
        if (params.length == 0) {
            errorCode = -1;
            errorMessage = "参数-----错误！";
        } else {
            url = params[0];
            // Only exactly two arguments supply a body: execute("u", "a=1") posts "a=1", while
            // execute("u") or a call with three arguments posts "".
            postData = (params.length == 2) ? params[1] : "";
            Logger.logError("HttpRequestCommon  url = " + url + "\n" + "post = " + postData);

        }
        // MSG_START is posted before the request is queued, so it enters the main-thread queue
        // before any result message can.
        handler.sendEmptyMessage(MSG_START);
        RequestManager.getInstance().add(this);
    }

    /**
     * 在子线程中执行
     */
    @Override
    public void run() {
        T result = requestInBackground();
        Message message = new Message();
        message.what = MSG_RESULT;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 在子线程中请求网络
     */
    protected T requestInBackground(String... params) {

        Object result = null;
        try {
            String response = "";
            // Any other method value leaves response as "", which the empty check below turns into
            // error -2.
            if (method == METHOD_GET) {
                response = HttpUtils.getContent(url);
                Logger.logError("HttpRequestCommon-get- " + url);
            } else if (method == METHOD_POST) {
                response = HttpUtils.postBody(url, postData);
            } else if (method == METHOD_UPLOAD) {
                //上传文件
                response = HttpUtils.postMultipart(url, datas, bitmaps);
            }
            Logger.logError("content:" + response);
            // 未设置解析器时直接返回原始内容
            result = response;
            // A blank body or the literal text "null" in any letter case counts as no data;
            // otherwise the parser, when one is set, replaces the raw string.
            if (!StringUtils.isEmpty(response)
                    && !response.equalsIgnoreCase("null")) {
                if (responseParser != null) {
                    result = responseParser.parse(response);
                }
            } else {
                errorCode = -2;
                errorMessage = "数据空异常";
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from the network call or from the parser, discards the result
            // and reports -1.
            errorCode = -1;
            errorMessage = "数据加载失败，请检查网络后重试";
            result = null;
        }
        return (T) result;
    }

    // 主线程中执行结果返回
    protected void onStart() {
        if (progressView != null) {
            progressView.onStart();
        }
    }

    /**
     * Ends the progress display first, then calls onSuccess only when there is both a result and a
     * callback; a non-null result with no callback falls into the error branch and is only logged.
     */
    protected void onResponse(T result) {
        if (progressView != null) {
            progressView.onFinish();
        }
        if (result != null && callBack != null) {
            callBack.onSuccess(result);
        } else {
            // A null result with no recorded message, such as a parser returning null, is reported
            // as -3.
            if (StringUtils.isEmpty(errorMessage)) {
                errorCode = -3;
                errorMessage = "请求异常";
            }
            Logger.logError("errorCode:" + errorCode + ","
                    + "errorMessage:" + errorMessage);
            if (callBack != null) {
                callBack.onError(errorCode, errorMessage);
            }
        }
    }

    /**
     * 主线程中执行
     */
    private class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is null for MSG_START, so the cast only carries a value for MSG_RESULT.
            T result = (T) msg.obj;
            switch (msg.what) {
                case MSG_START:
                    onStart();
                    break;
                case MSG_RESULT:
                    onResponse(result);
                    break;
                default:
                    break;
            }
        }
    }
}
