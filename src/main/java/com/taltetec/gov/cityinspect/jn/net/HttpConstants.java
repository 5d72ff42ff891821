/*
 * Holds the server address and the request paths used by the network layer. URL entries are full
 * addresses, built as BASE_URL plus BASE_STUB plus a path, for pages opened as links. API entries
 * are BASE_STUB plus a path with no host, so they are relative to BASE_URL. The share link in API
 * is the exception: it is BASE_URL plus its own path, without BASE_STUB. All of them are constant
 * expressions, so changing BASE_URL or BASE_STUB means rebuilding every class that uses them.
 */
package com.taltetec.gov.cityinspect.jn.net;

/**
 * 网络请求常量
 */
public class HttpConstants {

    //正式
    public static final String BASE_URL = "http://city-service.example/";

    /**
     * Private, but the nested URL and API classes can still read it because they are members of
     * this class.
     */
    private static final String BASE_STUB = "publicservice/app/";
    /**
     * Page size of twenty items, kept as text.
     */
    public static final String PAGESIZE = "20";



    /**
     * URL
     */
    public static final class URL {
        public static final String NEWS_DETAIL = BASE_URL + BASE_STUB + "news/detail/";// 新闻详情

        /**
         * Same path as API.TOPIC_VIEW, but with the host in front so it can be used as a full
         * address.
         */
        public static final String TOPIC_VIEW = HttpConstants.BASE_URL + HttpConstants.BASE_STUB + "topic/view/";// 话题查看
    }

    /**
     * 接口
     */
    public static final class API {
        /**
         * For example, this is publicservice/app/upgrade, with no host and no leading slash.
         */
        public static final String APP_UPGRADE = BASE_STUB + "upgrade";// 应用更新
        /**
         * Ends in a slash, so anything appended becomes the last path segment.
         */
        public static final String TOPIC_LINK = BASE_STUB + "topic/link/";// 话题点赞
        /**
         * 轮播
         */
        public static final String CAROUSEL_LIST = BASE_STUB + "carousel/list";// 获取轮播单
        /**
         * 首页
         */
        public static final String NEWS_CHANNEL = BASE_STUB + "news/channel";// 获取新闻栏目
        public static final String NEWS_LIST = BASE_STUB + "news/list";// 新闻列表
        /**
         * Relative twin of URL.TOPIC_VIEW; both end in topic/view/.
         */
        public static final String TOPIC_VIEW = BASE_STUB + "topic/view/";// 话题查看

        /**
         * 权力晒单
         */
        public static final String POWER_CHANNELS = BASE_STUB + "power/channels";// 获取栏目
        public static final String POWER_LIST = BASE_STUB + "power/list";// 列表

        /**
         * 政府信息公开
         */
        public static final String ARCHIVES_CHANNELS = BASE_STUB + "archives/channels";// 获取栏目
        public static final String ARCHIVES_LIST = BASE_STUB + "archives/list";// 列表


        /**
         * 用户
         */
        public static final String USER_REGISTER = BASE_STUB + "user/register";// 用户注册
        public static final String REGISTER_RESP = BASE_STUB + "user/register/resp";// 用户注册响应
        public static final String REGISTER_VALIDATE = BASE_STUB + "user/register/validate";// 注册验证
        public static final String USER_LOGIN = BASE_STUB + "user/login";// 用户登录
        public static final String USER_LOGOUT = BASE_STUB + "user/logout";// 登出
        public static final String USER_UPDATE = BASE_STUB + "user/update";// 修改个人信息
        public static final String USER_UPLOAD = BASE_STUB + "user/upload";// 上传头像

        public static final String USER_LOGIN_VALIDATE = BASE_STUB + "user/login/validate";// 验证码
        /**
         * 添加案件
         */
        public static final String CASE_EVALUATE = BASE_STUB + "case/evaluate";// 案件评价接口
        public static final String CASE_PHRASE = BASE_STUB + "case/phrase";// 常用短语接口
        public static final String CASE_QUERY = BASE_STUB + "case/query";// 上报查询
        public static final String CASE_UPLOAD = BASE_STUB + "case/upload";// 案件上传接口
        public static final String CASE_HISTORY = BASE_STUB + "case/history";// 上报记录
        public static final String CASE_PROCESS = BASE_STUB + "case/process";

        /**
         * 案件公布
         */
        public static final String CASE_PUBLICCASE = BASE_STUB + "case/publicCase";// 列表公布

        public static final String CASE_DETAIL = BASE_STUB + "case/detail";// 案件详情接口

        /**
         * 便民服务
         */
        public static final String CONVENIENCE_TYPES = BASE_STUB + "convenience/types";// 服务类别接口
        public static final String CONVENIENCE_LIST = BASE_STUB + "convenience/list";// 服务列表接口
        public static final String CONVENIENCE_DETAIL = BASE_STUB + "convenience/detail";// 服务详情接口

        /**
         * 市民管家
         */
        public static final String HOTLINE_LIST = BASE_STUB + "hotline/list";// 最新热线列表接口

        /**
         * 零距离
         */
        public static final String ZERODISTANCE_LIST = BASE_STUB + "zeroDistance/list";// 单位列表接口

        /**
         * 案件曝光台
         */
        public static final String PUNISH_LIST = BASE_STUB + "punish/list";

        /**
         * 我的留言
         */
        public static final String MESSAGE_LIST = BASE_STUB + "message/list";// 留言列表接口
        public static final String MESSAGE_SUBMIT = BASE_STUB + "message/submit";// 留言接口
        public static final String MESSAGE_UPDOWN = BASE_STUB + "message/upDown";// 点赞接口
        public static final String MYMESSAGE_LIST = BASE_STUB + "message/myList";// 个人留言清单接口

        public static final String USERiNTEGRAL_STATISTICS = BASE_STUB + "userIntegral/statistics";//用户积分剩余统计
        public static final String USERiNTEGRAL_DETAILS = BASE_STUB + "userIntegral/details";//积分明细
        public static final String USERiNTEGRAL_RANKINGLIST = BASE_STUB + "userIntegral/rankingList";//积分排行榜

        //去闲逛 接口
        public static final String PARK_LIST = BASE_STUB + "park/list";//闲逛列表

        //分享应用链接
        public final static String SHARE_APP_URL = BASE_URL + "jntools/jnCity/index.html";
    }

}
