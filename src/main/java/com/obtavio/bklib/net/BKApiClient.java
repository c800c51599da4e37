/*
 * Sends the app's HTTP requests through one shared OkHttpClient with 30-second timeouts and a
 * persistent cookie store. post, get and uploadFile wrap the caller's CallBack in an AsyncCallBack
 * and pass the request to enqueue, which drops it without an activity and reports a network error
 * instead of sending for one NetUtils status. post and uploadFile resolve relative URLs against
 * BKConfig.getApiPath, send the payload as the jsonStr form field after initParam adds a header,
 * and tag the request so cancelCall can find it.
 */
package com.obtavio.bklib.net;

import com.obtavio.bklib.BKApplication;
import com.obtavio.bklib.BKConfig;
import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.net.bean.Header;
import com.obtavio.bklib.net.callback.AsyncCallBack;
import com.obtavio.bklib.net.callback.CallBack;
import com.obtavio.bklib.net.cookie.PersistentCookieStore;
import com.obtavio.bklib.utils.AppUtils;
import com.obtavio.bklib.utils.JsonUtils;
import com.obtavio.bklib.utils.LogUtils;
import com.obtavio.bklib.utils.NetUtils;
import com.obtavio.bklib.utils.PrefUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BKApiClient {
    
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    
    public static final OkHttpClient client = new OkHttpClient().newBuilder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .cookieJar(new CookieJar() {

                // Built when the class initializes, from BKApplication.getInstance(), so
                // BKApplication.onCreate must have run before BKApiClient is first used.
                private PersistentCookieStore cookieStore = new PersistentCookieStore(BKApplication
                        .getInstance());

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Every cookie of every response is stored, whatever the login state.
                    if (cookies != null && cookies.size() > 0) {
                        for (Cookie item : cookies) {
                            cookieStore.add(url, item);
                        }
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {

                    List<Cookie> cookies = new ArrayList<>();
                    // Logged-out requests carry no cookies, although stored ones are kept for
                    // later.
                    if (!PrefUtils.getInstance(BKApplication.getInstance()).getIsLogin()) {
                        return cookies;
                    }
                    return cookieStore.get(url);
                }
            })
            .build();
    
    
    public static <T> void enqueue(BKActivity activity,Request request,AsyncCallBack<T> callback, String tag) {
        if (null == activity) {
            return;
        }
        // A status of 2 from NetUtils is answered with HTTP_NET_ERROR through the wrapped
        // callback, and the request is never sent.
        if (NetUtils.getNetStatus(activity) == 2) {
                callback.getCallback().sendSystemError(
                        ErrorConfig.HTTP_NET_ERROR);
            return;
        }
        // Asynchronous: OkHttp calls the AsyncCallBack from its own threads when the call
        // completes or fails.
        client.newCall(request).enqueue(callback);
    }
    
    public static <T> void post(BKActivity activity,String url,Object dto,
            Class clazz,CallBack<T> callback,String tag){
        AsyncCallBack<T> action = new AsyncCallBack<T>(activity,callback, clazz, tag);
        if (!url.startsWith("http")) {
            url = BKConfig.getApiPath() + url;
        }   
        // The dto is serialized to JSON and reparsed as a Map by initParam so the header can be
        // added beside its keys.
        final String jsonStr = initParam(activity,JsonUtils.toJson(dto));
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("jsonStr", jsonStr).build();
        
        LogUtils.d(url);
        
        enqueue(activity,new Request.Builder()
        .tag(action.getTag())
        .url(url)
        .post(requestBody).build(),action,tag);
        
    }
    
    public static <T> void uploadFile(BKActivity activity,String url,String jsonStr,
            ArrayList<String> fileList,Class clazz,CallBack<T> callback,String tag){
        AsyncCallBack<T> action = new AsyncCallBack<T>(activity,callback, clazz, tag);
        
        if (!url.startsWith("http")) {
            url = BKConfig.getApiPath() + url;
        }   
        String account = initParam(activity,jsonStr);
        
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("jsonStr", account);
        // Each path becomes its own part under the same field name "file", named after the file;
        // OkHttp reads a file body when the request is written, so the files must still exist at
        // that point.
        for (int i = 0; i < fileList.size(); i++) {
            mb.addFormDataPart(
                    "file",
                    new File(fileList.get(i)).getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), new File(fileList.get(i))));
        }
        
        LogUtils.d(url);
        // 只记录不含用户凭证的原始参数
        LogUtils.d(jsonStr);
        Gson gson=new Gson();
        LogUtils.d(gson.toJson(fileList));
        RequestBody requestBody = mb.build();
        
        enqueue(activity,new Request.Builder()
        .tag(action.getTag())
        .url(url)
        .addHeader("Accept-Charset", "UTF-8")
        .post(requestBody).build(),action,tag);
    }
    
    public static String initParam(BKActivity mContext, String jsonStr) {
        Gson gson = new Gson();
        // Gson turns untyped JSON numbers into Double, so an integer 5 in the payload goes out as
        // 5.0.
        Map<String, Object> map = gson.fromJson(jsonStr, Map.class);
        Header header = new Header();
        header.setVersion(AppUtils.getVersionName(mContext));
       
        // The user is read through the application, which is there also when a request has no
        // activity.
        if (PrefUtils.getInstance(BKApplication.getInstance()).getUserInfo()!=null) {
        	header.setUserid(PrefUtils.getInstance(BKApplication.getInstance()).getUserInfo().getUserid());        	
        	header.setToken(PrefUtils.getInstance(BKApplication.getInstance()).getUserInfo().getToken());
		}else{
			header.setUserid("userid");
			header.setToken("token");
		}
       
        // A "header" key already in the payload is overwritten by this one.
        map.put("header", header);
        return gson.toJson(map);
    }    
    
    public static <T> void get(BKActivity activity,String url,Class clazz,CallBack<T> callback,String tag){
        AsyncCallBack<T> action = new AsyncCallBack<T>(activity,callback, clazz, tag);
        // No tag is set on this request, so cancelCall cannot find GET calls.
        enqueue(activity,new Request.Builder()
        .url(url)
        .build(),action,tag);
    }
    
    public static void cancelCall(Object tag) {
        if(null == client || null == tag){
            return ;
        }
        // Locks on the Dispatcher's class object, then cancels queued and running calls whose
        // request tag equals the given tag by equals().
        synchronized (client.dispatcher().getClass()) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }

            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
