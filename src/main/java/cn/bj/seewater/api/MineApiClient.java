/*
 * Static wrappers that send each app request through BKApiClient. Every method fixes the server
 * path and result class, passes the dto and callback through, and tags the call with the caller's
 * simple class name. Fragment overloads cast fragment.getActivity() to BKActivity, so the fragment
 * must be attached to a BKActivity when called. Results reach the given callBack; nothing is
 * returned.
 */
package cn.bj.seewater.api;

import cn.bj.seewater.dto.AppDetailDto;
import cn.bj.seewater.dto.CheckUpdateDto;
import cn.bj.seewater.dto.DataDetailDto;
import cn.bj.seewater.dto.DataListDto;
import cn.bj.seewater.dto.LoginCodeDto;
import cn.bj.seewater.dto.SendMsgDto;
import cn.bj.seewater.dto.UpLoadDataDto;
import cn.bj.seewater.entity.AppDetailResult;
import cn.bj.seewater.entity.CheckUpdateResult;
import cn.bj.seewater.entity.DataDetailResult;
import cn.bj.seewater.entity.DataListResult;
import cn.bj.seewater.entity.LoginResult;
import cn.bj.seewater.entity.SendMsgResult;
import cn.bj.seewater.entity.UpLoadDataResult;

import com.obtavio.bklib.base.BKActivity;
import com.obtavio.bklib.base.BKFragment;
import com.obtavio.bklib.net.BKApiClient;
import com.obtavio.bklib.net.callback.CallBack;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MineApiClient extends BKApiClient {
    public static void sendMsg(BKFragment fragment, SendMsgDto dto, CallBack<SendMsgResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/sms/sendMsg", dto, SendMsgResult.class, callBack, fragment.getClass().getSimpleName());
    }

    public static void loginCode(BKFragment fragment, LoginCodeDto dto, CallBack<LoginResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/login/loginCheck", dto, LoginResult.class, callBack, fragment.getClass().getSimpleName());
    }

    public static void addData(BKFragment fragment, DataListDto dto, CallBack<DataListResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/record/findRecords", dto, DataListResult.class, callBack, fragment.getClass().getSimpleName());
    }

    public static void getDataList(BKFragment fragment, DataListDto dto, CallBack<DataListResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/record/findRecords", dto, DataListResult.class, callBack, fragment.getClass().getSimpleName());
    }

    /**
     * Same request as the fragment overload, for callers that are activities; the tag is the
     * activity's class name.
     */
    public static void getDataList(BKActivity activity, DataListDto dto, CallBack<DataListResult> callBack) {
        post(activity, "/record/findRecords", dto, DataListResult.class, callBack, activity.getClass().getSimpleName());
    }

    /**
     * Unlike the other methods, this sends the dto as a Gson JSON string together with the list of
     * strings through uploadFile instead of post, so the dto's field names become the JSON keys.
     */
    public static void appData(BKFragment fragment, UpLoadDataDto dto, ArrayList<String> list, CallBack<UpLoadDataResult> callBack) {
        uploadFile((BKActivity) fragment.getActivity(), "/record/addRecord", new Gson().toJson(dto), list, UpLoadDataResult.class, callBack, fragment.getClass().getSimpleName());
    }

    public static void getAppDetail(BKFragment fragment, AppDetailDto dto, CallBack<AppDetailResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/video/getHelpVideo", dto, AppDetailResult.class, callBack, fragment.getClass().getSimpleName());
    }

    /**
     * Only an activity overload exists for this request.
     */
    public static void getDataDetail(BKActivity activity, DataDetailDto dto, CallBack<DataDetailResult> callBack) {
        post(activity, "/result/findResultByRecordId", dto, DataDetailResult.class, callBack, activity.getClass().getSimpleName());
    }

    public static void checkUpdate(BKFragment fragment, CheckUpdateDto dto, CallBack<CheckUpdateResult> callBack) {
        post((BKActivity) fragment.getActivity(), "/version/findVersions", dto, CheckUpdateResult.class, callBack, fragment.getClass().getSimpleName());
    }
}
