/*
 * Fluent request builder: with() or build() creates a fresh instance, addParam collects JSON
 * parameters, setUrl and setCallBack set the target and response handling, and post() or get()
 * hands everything to BKApiClient. Every factory call replaces the static mBKApi, and the setters
 * return that static reference rather than this, so a chain relies on no other builder being
 * created while it runs.
 */
package com.obtavio.bklib.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtavio.bklib.BKConfig;
import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.base.BKFragment;
import com.obtavio.bklib.net.callback.CallBack;
import com.obtavio.bklib.utils.JsonUtils;

import okhttp3.HttpUrl;

public class BKApi {
    private BKActivity mActivity;
    private BKFragment mFragment;
    private CallBack mCallBack;
    public static BKApi mBKApi;
    private String mUrl;
    private Class mClass;
    private JSONObject mDtoJson = new JSONObject();
    
    public static BKApi build() {
        mBKApi = new BKApi();
        return mBKApi;
    }
    
    public static  BKApi with(BKActivity mActivity){
        mBKApi = new BKApi();
        mBKApi.mActivity = mActivity;
        return mBKApi;
    }
    
    public static  BKApi with(BKFragment mFragment){
        mBKApi = new BKApi();
        mBKApi.mFragment = mFragment;
        return mBKApi;
    }
    
    /**
     * Puts the pair into mDtoJson through JsonUtils.addKey; parameters accumulate across calls.
     */
    public BKApi addParam(String key, Object value) {
        JsonUtils.addKey(mDtoJson,key,value);
        return mBKApi;
    }
    
    /**
     * Replaces everything collected so far with the object's fields, serialized by JsonUtils and
     * reparsed by fastjson; a null object leaves the current parameters untouched.
     */
    public BKApi addParam(Object object) {
        if (null != object) {
            mDtoJson = JSON.parseObject(JsonUtils.toJson(object));
            if (null == mDtoJson) {
                mDtoJson = new JSONObject();
            }
        }
        return mBKApi;
    }
    
    public BKApi setUrl(String url) {
        this.mUrl = url;
        return mBKApi;
    }
    
    public BKApi setCallBack(Class clazz,CallBack callback) {
        this.mClass = clazz;
        this.mCallBack = callback;
        return mBKApi;
    }
    
    public void post(){
        // When a fragment is set, it wins over the activity and supplies the host Activity. The
        // owner's toString becomes the request tag; a builder with no owner (build()) has no
        // activity, and BKApiClient drops its request.
        if (null != mFragment) {
            BKApiClient.post((BKActivity)mFragment.getActivity(),mUrl,mDtoJson,mClass,mCallBack,this.mFragment.toString());
        }else {
            BKApiClient.post(mActivity,mUrl,mDtoJson,mClass,mCallBack,String.valueOf(this.mActivity));
        }
        
    }

    
    public void get(){
        if (null != mFragment) {
            // getUrl runs before BKApiClient checks the activity, so the query string is built
            // even when the request is later dropped.
            BKApiClient.get((BKActivity)mFragment.getActivity(),getUrl((BKActivity)mFragment.getActivity()),mClass,mCallBack,this.mFragment.toString());
        }else {
            BKApiClient.get(mActivity,getUrl(mActivity),mClass,mCallBack,String.valueOf(this.mActivity));
        }
        
    }

    /** The address post() uses, with the same jsonStr in the query, for get(). */
    private String getUrl(BKActivity activity) {
        // A URL already starting with "http" is used as is; anything else is appended to
        // BKConfig.getApiPath().
        String url = mUrl.startsWith("http") ? mUrl : BKConfig.getApiPath() + mUrl;
        // The payload, with its header added by initParam, goes out URL-encoded as the jsonStr
        // query parameter.
        return HttpUrl.parse(url).newBuilder().addQueryParameter("jsonStr",
                BKApiClient.initParam(activity, JsonUtils.toJson(mDtoJson))).build().toString();
    }
    
  
}
