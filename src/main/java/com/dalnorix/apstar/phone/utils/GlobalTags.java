/*
 * Collects shared String keys and int codes in one place so callers elsewhere compare against the
 * same values instead of repeating literals. It holds only static fields, and its private
 * constructor throws AssertionError, so it is never instantiated. Several constants share a value,
 * so a check against one of them also matches its twin.
 */
package com.dalnorix.apstar.phone.utils;

/**
 * @desc 全局TAG
 */
public class GlobalTags {

    /**
     * TYPE_NORMAL (0xC9) and TYPE_FOOTER (0xCA) are distinct, so both can be case labels in the
     * same switch.
     */
    public static final int TYPE_NORMAL = 0xC9;
    public static final int TYPE_FOOTER = 0xCA;
    /**
     * Same string as TAG_TITLE, so a value stored under either key is read back through the other.
     */
    public static final String TITLE = "title";

    /**
     * REQUEST_CODE_LOGIN, REQUEST_CODE_REGISTER and RESULT_CODE_REGISTER all differ, so a result
     * handler can branch on each one.
     */
    public static final int REQUEST_CODE_LOGIN = 0x7531;
    public static final int REQUEST_CODE_REGISTER = 0xC8;
    public static final int RESULT_CODE_REGISTER = 0x64;
    public static final String REGISTER_RESULT = "register_result";

    public static final String TYPE_LOGIN_VIP = "type_login_vip";
    public static final String TYPE_LOGIN_NORMAL = "type_login_normal";
    public static final String TYPE_NO_LOGIN = "type_no_login";

    /**
     * The three permission request codes differ from one another, so the result for each
     * permission can be told apart.
     */
    public static final int PERMISSION_SYSTEM_ALERT_WINDOW = 100;
    public static final int PERMISSION_READ_PHONE_STATE = 101;
    public static final int PERMISSION_ACCESS_LOCATION = 10001;
    /**
     * 正片详情的位置
     */
    public static final String CLICK_POSITION = "click_position";


    /**
     * 视图类型
     */
    public static final int WEIXIN = 0x65;
    public static final int FAVOURABLE = 0x66;
    /**
     * COLLECT equals WEIXIN (0x65), ALIPAY equals FAVOURABLE (0x66) and ORDERLIST equals CREDIT
     * (0x67). These pairs therefore cannot appear as separate case labels in one switch, and an
     * equality test cannot tell them apart.
     */
    public static final int COLLECT = 0x65;
    public static final int ALIPAY = 0x66;
    public static final int CREDIT = 0x67;
    public static final int HELPANDFEEDBACK = 0x68;
    public static final int VIPPRENEW = 0x69;
    public static final int ORDERLIST = 0x67;
    public static final int LIVEPLAYER = 0x6A;
    public static final int VODPLAYER = 0x6B;
    public static final int BUY_RESULT_FINISH = 0x6C;

    /**
     * Message.what 类型
     */
    public static final int LOGIN_SUCCESS = 0x3E9;
    /**
     * The four Message.what codes from 0x3E9 to 0x3EC are consecutive and distinct, so one handler
     * can switch over all of them.
     */
    public static final int LOGIN_FAILED = 0x3EA;
    public static final int BUY_SUCCESS = 0x3EB;
    public static final int BUY_FAILED = 0x3EC;

    public static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    public static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    public static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    public static final String VIEW_TYPE = "view_type";
    /**
     * VIEW_FORGET and VIEW_VERIFY hold the same string, so a string comparison cannot tell the two
     * apart.
     */
    public static final String VIEW_FORGET = "view_vertify";
    public static final String VIEW_REGISTER = "view_register";
    public static final String VIEW_MODIFY = "view_modify";
    public static final String VIEW_VERIFY = "view_vertify";

    public static final String FLAG_REVIEW = "nns_review";

    public static final String TAG_TAG = "tag";
    public static final String TAG_ACTION = "action";
    public static final String TAG_BUNDLE = "args";
    public static final int TAG_CODE_FEEDBACK = 2001;
    public static final int TAG_CODE_LOGINPHONEATV = 2002;
    public static final int TAG_CODE_LOGINTV = 2003;

    public static final String TAG_CAPS = "caps";
    public static final String TAG_QUALITY = "quality";
    public static final String TAG_PARAM = "add_param";
    public static final String TAG_TITLE = "title";

    public static final String SPECIAL_ID = "special_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String MEDIA_ASSET_ID = "media_asset_id";
    public static final String VOD_SON_POSITION = "vod_son_position";
    public static final String SEARCH_CONTENT = "searchContent";
    public static final String SEARCH_HISTORY_KEY = "search_history";
    public static final String SEARCH_RANGE = "search_range";

    public static final String TEMPLATE_INSTANCE_ID = "template_instance_id";
    public static final String TEMPLATE_ID = "template_id";
    /**
     * 接口响应的结果 N36A1专辑
     */
    public static final String RESPONSE_N36A1 = "responseN36A1";
    public static final String RESPONSE_N39A31 = "response_n39a31";
    public static final String NOTIFYAPPOINTMENT = "notifyappointment";

    public static final String FIXPOSITION = "fixposition";
    public static final String MESSAGE = "message";

    public static final String ICON = "icon";

    /**
     * 点击专辑类型
     */
    public static final String TYPE = "n36A1_special_type";

    /**
     * 点击预约类型
     */
    public static final String TYPE_APPOINTMENT = "type_appointment";

    /**
     * 进入收藏页面
     */
    public static final String TYPE_COLLECT = "type_collect";

    public static final String TYPEMANAGER = "typemanager";

    public static final String TYPEMANAGERRECOMMEND = "typemanagerrecommend";

    public static final String TYPEMANAGERTITLE = "typemanagertitle";

    // 升序
    public static final String INDEXORDER_ASC = "asc";
    // 降序
    public static final String INDEXORDER_DESC = "desc";

    /**
     * 用户名
     */
    public static final String TAG_USERNAME = "u_name";
    /**
     * 密码
     */
    public static final String TAG_USERPASSWORD = "u_psd";
    /**
     * 登出时间
     */
    public static final String TAG_LOGOUT_TIME = "u_lgt_time";

    public static final String TAG_PLAYBACK_DAY = "playbackDay";
    public static final String TAG_PLAYBACK_TIME = "playbackTime";


    public static final String TAG_Media = "tag_media";
    public static final String TAG_MediaParams = "mediaParams";

    public static final String TAG_URL = "preload_url";
    public static final String TAG_MEDIA_ASSETS_ID = "mediaAssetsId";
    public static final String TAG_VIDEO_ID = "video_id";
    public static final String TAG_VIDEO_TYPE = "videoType";
    public static final String TAG_VIDEO_INDEX = "videoIndex";
    public static final String TAG_VIDEO_NAME = "videoName";

    public static final String TAG_SKIPCREDITS = "skipCredits";

    public static final String TAG_CATEGORY_ID = "categoryId";

    /**
     * 海报
     */
    public static final String TAG_POSTER = "poster";

    /**
     * 查看全部的 CategoryId
     */
    public static final String CATEGORY_ID = "category_id";

    /**
     * 查看全部类的 Title
     */
    public static final String CATEGORY_TITLE = "category_title";

    public static final String TAG_INMAIN = "inMainPage";


    /**
     * ORDER_ID, VIDEO_NAME, PRODUCT and ORDER_TYPE are not final, so any code can reassign them at
     * runtime and every later reader sees the new key. Because they are not compile-time
     * constants, they also cannot be used as switch case labels.
     */
    public static String ORDER_ID = "order_id";
    public static String VIDEO_NAME = "video_name";
    public static String PRODUCT = "product";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_VIDEOTYPE = "product_video_type";
    public static String ORDER_TYPE = "order_type";

    public static final String PAY_RESULT = "pay_result";

    private GlobalTags() {
        throw new AssertionError();
    }
}
