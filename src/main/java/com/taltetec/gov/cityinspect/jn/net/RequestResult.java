/*
 * Holds the integer result codes the server returns, naming success, general, parameter, session,
 * validation code, registration, user, case, other-device login, repeated vote and topic errors so
 * callers can branch on them.
 */
package com.taltetec.gov.cityinspect.jn.net;

/**
 * 请求服务端以后接受的错误码，可以在此继续添加
 */
public class RequestResult {

    /**
     * Zero marks success; every other value is an error case.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_SYSTEM_ERROR = 1;
    public static final int RESULT_PARAM_ERROR = 2;
    public static final int RESULT_SESSION_TIMEOUT = 101;
    public static final int RESULT_CODE_ERROR = 102;
    public static final int VALDATIONCODE_REGISTERED = 103;//已注册
    public static final int RESULT_NOT_EXIST = 104;//该用户不存在
    public static final int RESULT_INVALID = 105;
    //案件不存在
    public static final int CASE_NO_EXIST = 106;
    //当前用户在其他设备登录,本机登录失效
    public static final int RESULT_USER_OTHER_LOGIN = 107;
    //话题重复点赞或重复点差
    public static final int RESULT_UP_DOWN_REPEAT = 108;
    //话题不存在
    public static final int RESULT_ERR_TOPIC_NOVALIDATE = 111;
}
