package com.velridex.android.sbd.util;

public class Constant {
    // 相册请求状态码
    public final static int ALBUM_REQUEST_CODE = 1;
    // 相机请求状态码
    public final static int CAMERA_REQUEST_CODE = 2;
    // 剪切照片请求状态码
    public final static int CROP_REQUEST_CODE = 4;

    public final static int PAGE_SIZE = 20;

    /** The backend's address: the system property sbd.host, or the committed one. */
    public static final String HOST =  System.getProperty("sbd.host", "http://203.0.113.10:8380");
    public static final String CTX_PATH =  HOST + "/public";

    public static class URL {
        public static final String LOGIN = CTX_PATH + "/login";
        /**获取短信验证码*/
        public static final String GET_CODE = CTX_PATH + "/getCode";
        /**注册信息录入/完善*/
        public static final String INFORMATION_SETTING = CTX_PATH + "/informationSetting";
        /**获取验证码后进行重置密码*/
        public static final String RESET_PASSWORD = CTX_PATH + "/resetPassword";
        /**根据信息状态，用户第一次登陆*/
        public static final String FIRST_LOGIN = CTX_PATH + "/firstLogin";
        /**申请监护人*/
        public static final String ADD_CHILDREN = CTX_PATH + "/addChildren";
        /**根据孩子的id进行获取用户的信息*/
        public static final String USER_INFORMATION = CTX_PATH + "/userInformation";
        /**根据孩子的ID 进行获取用户的最新定位数据*/
        public static final String USER_GPS = CTX_PATH + "/userGps";
        /**根据索引 根据时间段 获取每个孩子的信息数量*/
        public static final String USER_INFORMATION_COUNT = CTX_PATH + "/getUserInfomationCount";
        /**父母修改密码*/
        public static final String CHANGE_PASSWORD = CTX_PATH + "/changePassword";
        /**父母实时查看视频*/
        public static final String ACTUAL_TIME_VIDEO = CTX_PATH + "/actualTimeVideo";
        /**拍摄照片*/
        public static final String PHOTOGRAPH_IMAGE = CTX_PATH + "/photographImage";
        /**孩子修改头像*/
        public static final String SAVE_HEAD_IMAGE = CTX_PATH + "/saveHeadImage";
        /**根据孩子的id获取该孩子的相关备案信息*/
        public static final String GET_CHILDREN = CTX_PATH + "/getChildrenInfo";
        /**更新是否备案信息*/
        public static final String UPDATE_INFO_STATE = CTX_PATH + "/updateInfoState";
        public static final String IMAGE_BY_INDEX = CTX_PATH + "/imageByIndex?index=";

    }
}
