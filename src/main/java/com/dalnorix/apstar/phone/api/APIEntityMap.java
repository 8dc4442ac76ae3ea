/*
 * Maps each request-parameter class to the interface name that APIManager uses to look up its URL
 * prefix in APIPrefixPool. The constructor fills the table once, and nothing here changes it
 * afterwards. Most names are shared by a whole group of classes, such as every N39 class using
 * "n39_a". Lookup by class is therefore a direct map read. The reverse lookup from name to class
 * only succeeds for a name held by exactly one class.
 */
package com.dalnorix.apstar.phone.api;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N1AMain;
import com.dalnorix.apstar.phone.api.entity.N215A2UserLogin;
import com.dalnorix.apstar.phone.api.entity.N215A3LoginOutInfo;
import com.dalnorix.apstar.phone.api.entity.N215A5AAARefreshToken;
import com.dalnorix.apstar.phone.api.entity.N217A10VerifyCode;
import com.dalnorix.apstar.phone.api.entity.N217A16AAAGetLoginScanCode;
import com.dalnorix.apstar.phone.api.entity.N217A1AAAGetUserInfo;
import com.dalnorix.apstar.phone.api.entity.N217A3RegisterUser;
import com.dalnorix.apstar.phone.api.entity.N217A44RegisterEmailUser;
import com.dalnorix.apstar.phone.api.entity.N217A45GetEmailCode;
import com.dalnorix.apstar.phone.api.entity.N217A6UserModifyUserInfo;
import com.dalnorix.apstar.phone.api.entity.N217A7ModifyUserPass;
import com.dalnorix.apstar.phone.api.entity.N217A9ConfirmResetUserPassword;
import com.dalnorix.apstar.phone.api.entity.N219A12AAAGetProductDiscountList;
import com.dalnorix.apstar.phone.api.entity.N219A5AAAGetBuyProductList;
import com.dalnorix.apstar.phone.api.entity.N21A1HotWordList;
import com.dalnorix.apstar.phone.api.entity.N22A1CheckUpdate;
import com.dalnorix.apstar.phone.api.entity.N23A1GetFAQ;
import com.dalnorix.apstar.phone.api.entity.N24A2GetSpecialItemList;
import com.dalnorix.apstar.phone.api.entity.N36GetInitMetaData;
import com.dalnorix.apstar.phone.api.entity.N39A12GetPlayBill;
import com.dalnorix.apstar.phone.api.entity.N39A15GetMediaAssetsList;
import com.dalnorix.apstar.phone.api.entity.N39A18GetCurrentPlaybill;
import com.dalnorix.apstar.phone.api.entity.N39A1GetChannelList;
import com.dalnorix.apstar.phone.api.entity.N39A20GetVideoInfoList;
import com.dalnorix.apstar.phone.api.entity.N39A23GetMediaAssetsBindLabels;
import com.dalnorix.apstar.phone.api.entity.N39A24GetVideoInfo;
import com.dalnorix.apstar.phone.api.entity.N39A25GetMediaAssetsId;
import com.dalnorix.apstar.phone.api.entity.N39A30GetVideoIndexList;
import com.dalnorix.apstar.phone.api.entity.N39A31SearchMediaAssetsItem;
import com.dalnorix.apstar.phone.api.entity.N39A32GetVideoRecomVideo;
import com.dalnorix.apstar.phone.api.entity.N39A42GetMediaAssetsItemByLabels;
import com.dalnorix.apstar.phone.api.entity.N39A4GetActorListByLabel;
import com.dalnorix.apstar.phone.api.entity.N40AAddVideo;
import com.dalnorix.apstar.phone.api.entity.N40AGetVideoList;
import com.dalnorix.apstar.phone.api.entity.N40ARemoveVideo;
import com.dalnorix.apstar.phone.api.entity.N41GetEncryptKeys;
import com.dalnorix.apstar.phone.api.entity.N51A7CheckAuthByMedia;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.api.entity.N51A9ApplyPreView;
import com.dalnorix.apstar.phone.api.entity.N60A13BusinessStatusQuery;
import com.dalnorix.apstar.phone.api.entity.N60A16OceanpaySDKPay;
import com.dalnorix.apstar.phone.api.entity.N60A19ActivateExchangeCard;
import com.dalnorix.apstar.phone.api.entity.N60A1CreatePayOrder;
import com.dalnorix.apstar.phone.api.entity.N60A4GetUserPayList;
import com.dalnorix.apstar.phone.api.entity.N60A8WeixinpayAppPay;
import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.api.entity.N7A3GetAdInfoByAdPos;
import com.dalnorix.apstar.phone.api.entity.N7A4GetEventAdInfo;
import com.dalnorix.apstar.phone.api.entity.N7A6GetAllAdInfoByAdPos;
import com.dalnorix.apstar.phone.api.entity.N7A7ReportAdCount;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pinwheel.agility.util2.service.LogUtils;

/**
 * APIParams实体和接口名称映射类
 */
final class APIEntityMap {

    private static final String TAG = APIEntityMap.class.getSimpleName();
    /**
     * Keys are unique per class, but values repeat because several classes share one interface
     * name.
     */
    private HashMap<Class<? extends APIParams>, String> apiMap = null;

    public APIEntityMap() {
        // Capacity 20 is only the starting size; HashMap grows as the 51 entries below are added.
        apiMap = new HashMap<>(20);

        // N41 and N1 use APIPrefixPool constants rather than literals. APIManager.handleResponse
        // registers the N1 prefix under APIPrefixPool.API_NAME_N1, so N1AMain must map to that
        // same constant to find it.
        apiMap.put(N41GetEncryptKeys.class, APIPrefixPool.API_NAME_N41);

        // N1接口
        apiMap.put(N1AMain.class, APIPrefixPool.API_NAME_N1);

        // N7接口
        apiMap.put(N7A2GetAdInfoByVideoId.class, "n7_a");
        // Every class in a group maps to the same name, so they all resolve to one shared prefix
        // in the pool. For the same reason, getAPIEntity cannot map that name back to any single
        // one of them.
        apiMap.put(N7A3GetAdInfoByAdPos.class, "n7_a");
        apiMap.put(N7A4GetEventAdInfo.class, "n7_a");
        apiMap.put(N7A6GetAllAdInfoByAdPos.class, "n7_a");
        apiMap.put(N7A7ReportAdCount.class, "n7_a");

        //N21接口
        apiMap.put(N21A1HotWordList.class, "n21_a");

        //N22接口
        apiMap.put(N22A1CheckUpdate.class, "n22_a");

        //N23接口
        apiMap.put(N23A1GetFAQ.class, "n23_a");

        //N24接口
        apiMap.put(N24A2GetSpecialItemList.class, "n24_a");

        //N36接口
        apiMap.put(N36GetInitMetaData.class, "n36_a");

        //N39接口
        apiMap.put(N39A4GetActorListByLabel.class, "n39_a");
        apiMap.put(N39A12GetPlayBill.class, "n39_a");
        apiMap.put(N39A1GetChannelList.class, "n39_a");
        apiMap.put(N39A15GetMediaAssetsList.class, "n39_a");
        apiMap.put(N39A20GetVideoInfoList.class, "n39_a");
        apiMap.put(N39A23GetMediaAssetsBindLabels.class, "n39_a");
        apiMap.put(N39A24GetVideoInfo.class, "n39_a");
        apiMap.put(N39A25GetMediaAssetsId.class, "n39_a");
        apiMap.put(N39A30GetVideoIndexList.class, "n39_a");
        apiMap.put(N39A31SearchMediaAssetsItem.class, "n39_a");
        apiMap.put(N39A32GetVideoRecomVideo.class, "n39_a");
        apiMap.put(N39A42GetMediaAssetsItemByLabels.class, "n39_a");
        // Keys are the classes themselves, so putting a class a second time would silently
        // overwrite its earlier name.
        apiMap.put(N39A18GetCurrentPlaybill.class, "n39_a");

        // N40接口
        apiMap.put(N40AAddVideo.class, "n40_a");
        apiMap.put(N40AGetVideoList.class, "n40_a");
        apiMap.put(N40ARemoveVideo.class, "n40_a");

        //N51接口
        apiMap.put(N51A7CheckAuthByMedia.class, "n51_a");
        apiMap.put(N51A8ApplyPlay.class, "n51_a");
        apiMap.put(N51A9ApplyPreView.class, "n51_a");

        //N60接口
        apiMap.put(N60A1CreatePayOrder.class, "n60_a");
        apiMap.put(N60A4GetUserPayList.class, "n60_a");
        apiMap.put(N60A8WeixinpayAppPay.class, "n60_a");
        apiMap.put(N60A16OceanpaySDKPay.class, "n60_a");
        apiMap.put(N60A13BusinessStatusQuery.class, "n60_a");
        apiMap.put(N60A19ActivateExchangeCard.class, "n60_a");

        //N215接口
        apiMap.put(N215A2UserLogin.class, "n215_a");
        apiMap.put(N215A3LoginOutInfo.class, "n215_a");
        apiMap.put(N215A5AAARefreshToken.class, "n215_a");

        //N217接口
        apiMap.put(N217A1AAAGetUserInfo.class, "n217_a");
        apiMap.put(N217A16AAAGetLoginScanCode.class, "n217_a");
        apiMap.put(N217A44RegisterEmailUser.class, "n217_a");
        apiMap.put(N217A45GetEmailCode.class, "n217_a");
        apiMap.put(N217A10VerifyCode.class, "n217_a");
        apiMap.put(N217A3RegisterUser.class, "n217_a");
        apiMap.put(N217A6UserModifyUserInfo.class, "n217_a");
        apiMap.put(N217A7ModifyUserPass.class, "n217_a");
        apiMap.put(N217A9ConfirmResetUserPassword.class, "n217_a");


        //N219接口
        apiMap.put(N219A5AAAGetBuyProductList.class, "n219_a");
        apiMap.put(N219A12AAAGetProductDiscountList.class, "n219_a");

    }

    /**
     * 根据接口名称获取APIParams实体
     * @param name 接口名称
     * @return APIParams类类型；名称为多个实体共用或不存在时为null
     */
    public Class<? extends APIParams> getAPIEntity(String name) {
        if (apiMap != null ) {
            Set<Map.Entry<Class<? extends APIParams>, String>> apis = apiMap.entrySet();
            // Scans every entry because the map is keyed by class, not by name.
            for (Map.Entry<Class<? extends APIParams>, String> api : apis) {
                // A match counts only if the name occurs exactly once among all values. For
                // example, "n22_a" is held only by N22A1CheckUpdate and returns that class.
                // "n60_a" is held by six classes, so each of its matches fails the frequency test
                // and the loop falls through. The count is recomputed over all values for each
                // matching entry.
                if (api.getValue().equals(name) && Collections.frequency(apiMap.values(), name) == 1) {
                    return api.getKey();
                }
            }
            // Reached for an unknown name, a shared name or a null name, since equals(null) is
            // false for every value; the caller gets null.
            LogUtils.e(TAG, "getAPIEntity(): can not find one entity " +
                    "by '" + name + "', please check again.");
            return null;
        }
        return null;
    }

    /**
     * 根据APIParams类获取接口名称
     * @param api APIParams类
     * @return 接口名称
     */
    public String getAPIName(Class<? extends APIParams> api) {
        String name = "";

        if (apiMap == null) {
            name = "";
        } else {
            // For a class not in the table, HashMap.get yields null. TextUtils.isEmpty treats null
            // as empty, so the error is logged and null, not "", is returned.
            name = apiMap.get(api);
            if (TextUtils.isEmpty(name)) {
                LogUtils.e(TAG, "getAPIName(): can not find name " +
                        "by '" + api.getSimpleName() + "', please check again.");
            }
        }
        return name;
    }

}
