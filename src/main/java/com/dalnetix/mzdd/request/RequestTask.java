/*
 * Wraps one asynchronous HTTP POST. post logs the request, may answer at once from the JSON cache,
 * shows an optional progress dialog, then sends through the shared client in MyApplication. Once
 * the request settles, a set listener gets OnSuccessClick or OnFailClick and then OnEndClick, and
 * the dialog is closed. A JSON reply counts as success only when its result field is zero or
 * absent. Only such replies are written back to the cache, under the same url-plus-params key that
 * was read.
 */
package com.dalnetix.mzdd.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.dalnetix.mzdd.utils.UIUtils;
import com.dalnetix.mzdd.view.ProgressDialogLin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask {

    private OnRequestListener listener;
    private ProgressDialogLin dialogLin;
    /**
     * Off by default. When on, a cached reply can be delivered before the network reply, so a
     * listener may see OnSuccessClick twice for one post.
     */
    private boolean isCache = false;
    private boolean isDialog = false;
    private Context context;

    public RequestTask(Context context){
        this(context,true);
    }

    /**
     * isDialog picks whether post shows a progress dialog; the one-argument constructor turns it
     * on.
     */
    public RequestTask(Context context,boolean isDialog){
        this.isDialog = isDialog;
        this.context=context;
    }


    /**
     * 是否开启缓冲 默认不开启
     *
     * @param isCache
     */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void post(final String title, final String url, final RequestParams params) {
        showRequest(title, url, params);

        // The cache is read only if a listener was set before post. With none set, a cache hit is
        // dropped silently.
        if (isCache)
            getCache(url + params.toString());

        if(isDialog){
            dialogLin=new ProgressDialogLin(context,MyApplication.getInstance().getString(R.string.default_loadding));
            dialogLin.show();
        }
        if(!UIUtils.isNetWorkConnected(MyApplication.getInstance())){
            ToastUtils.showToast("请检查网络状态!");
            onCloseDialog();
            // Callers set the listener after post, so it is told on the main thread's next turn.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.OnFailClick(-99, null);
                        listener.OnEndClick();
                    }
                }
            });
        }else{
            MyApplication.ahc.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    MLog.i(title + " 请求成功： " + response.toString());
                    onCloseDialog();
                    // A result of 0, or no result field, counts as success. Otherwise the server's
                    // result and message go to OnFailClick, with -99 and a default text when
                    // either is missing.
                    if(!isResultZero(response)){
                        if (listener != null){
                            listener.OnFailClick(response.optInt("result",-99), response.optString("message", "请求失败"));
                            listener.OnEndClick();
                        }else{
                            ToastUtils.showToast("暂无设置监听");
                        }
                    }else{
                        if (listener != null){
                            listener.OnSuccessClick(response);
                            listener.OnEndClick();

                        }else{
                            ToastUtils.showToast("暂无设置监听");
                        }
                        // Only successful replies are cached. url + params calls
                        // params.toString(), so this key matches the one getCache read.
                        if (isCache) setCache(url + params, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (errorResponse != null) {
                        MLog.i(title + " 请求失败： " + errorResponse.toString());
                    } else {
                        MLog.i(title + " 请求失败");
                    }
                    onFailed();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    MLog.i(title + " 请求失败： " + responseString);
                    onFailed();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    MLog.i(title + " 请求失败");
                    onFailed();
                }
            });
        }

    }

    /** Tells the listener that the request failed and ended, then closes the dialog. */
    private void onFailed() {
        if (listener != null) {
            listener.OnFailClick(-99, null);
            listener.OnEndClick();

        }else{
            ToastUtils.showToast("暂无设置监听");
        }
        onCloseDialog();
    }

    /**
     * Dismisses only when a dialog was asked for, built and is still showing, so a second call
     * after a dismissal does nothing.
     */
    private void onCloseDialog() {
        if(isDialog&&dialogLin!=null&&dialogLin.isShowing()){
            dialogLin.dismiss();
        }
    }

    /**
     * optString turns a numeric result into text. So {"result":0} gives "0" and true, {"result":1}
     * gives false, and a reply with no result defaults to "0" and counts as success.
     */
    private boolean isResultZero(JSONObject jsonObject){
        return jsonObject.optString("result", "0").equals("0");
    }

    /**
     * An empty key skips the lookup. A miss returns null, and then nothing is sent.
     */
    private void getCache(String key){
        if(!TextUtils.isEmpty(key)){
            JSONObject jsonObject = ACacheTask.getInstance().getJsonData(key);
            if(listener != null && jsonObject != null)
                listener.OnSuccessClick(jsonObject);
        }
    }

    private void setCache(String key, JSONObject jsonObject){
        ACacheTask.getInstance().setJsonData(key, jsonObject);
    }


    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the request as url?params through MLog.i, which writes only when
     * LogUtils.isDebuggable() is true.
     */
    private void showRequest(String title, String url, RequestParams params){
        String p = params.toString();
        MLog.i(title + "请求内容："+ url +"?"+p);
    }
}
