/*
 * Builds a ready-to-send RequestParams for each server call the app makes, setting the endpoint
 * URL, the parser that turns the reply into a bean or a list of beans, and the body fields.
 * Callers take the returned object and hand it to the eframe HTTP layer; nothing here sends a
 * request. Calls that need a signed-in user read the token from SharedPreUtils at the moment the
 * params are built, so params built before login carry whatever token was stored then. Paged lists
 * share setPage, which adds the fixed page size from HttpConstants plus the page number.
 */
package com.taltetec.gov.cityinspect.jn.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;
import com.taltetec.eframe.net.http.client.multipart.content.FileBody;
import com.taltetec.eframe.net.http.client.multipart.content.StringBody;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.base.CustomListParser;
import com.taltetec.gov.cityinspect.jn.base.CustomParser;
import com.taltetec.gov.cityinspect.jn.login.bean.LoginBean;
import com.taltetec.gov.cityinspect.jn.main.LoopBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.CommitBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintDetailBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintHistoryBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintProcessBean;
import com.taltetec.gov.cityinspect.jn.main.complaint.bean.UploadBean;
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewChannelBean;
import com.taltetec.gov.cityinspect.jn.main.government.bean.NewListBean;
import com.taltetec.gov.cityinspect.jn.main.hotline.bean.HotLineListBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.MessageBoardBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.PublicCaseBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.bean.TopicListBean;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.MessageBoardActivity;
import com.taltetec.gov.cityinspect.jn.main.interaction.view.QuestionLinkeBean;
import com.taltetec.gov.cityinspect.jn.main.management.bean.ZeroDistanceBean;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageChannelBean;
import com.taltetec.gov.cityinspect.jn.main.message.bean.MessageListBean;
import com.taltetec.gov.cityinspect.jn.main.message.bean.PunishBean;
import com.taltetec.gov.cityinspect.jn.main.message.view.InformationInquiryActivity;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceDetailBean;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceListBean;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceTypesBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.RankingBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.ScoreSumBean;
import com.taltetec.gov.cityinspect.jn.main.usercenter.bean.VersionInfo;
import com.taltetec.gov.cityinspect.jn.utils.SharedPreUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpCustomParam {

    /**
     * Adds both paging fields to the body; the page size is always HttpConstants.PAGESIZE and the
     * page number is sent as its decimal text, so page 3 becomes "3".
     */
    private static void setPage(int pageNum, RequestParams params) {
        params.addBodyParameter("pageSize", HttpConstants.PAGESIZE);
        params.addBodyParameter("pageNo", "" + pageNum);
    }

    public static RequestParams getLoginCodeParam(String phoneNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/login/validate");
        // The reply to a code request is read as a plain String, not a bean.
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("telphone", phoneNum);
        return params;
    }

    public static RequestParams getLoginParam(String phoneNum, String deviceId) {
        // Passes a null code, and TextUtils.isEmpty treats null as empty, so this login variant
        // sends no captcha field at all.
        return getLoginParam(phoneNum, null, deviceId);
    }

    public static RequestParams getLoginParam(String phoneNum, String code, String deviceId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/login");
        params.setParser(new CustomParser<>(LoginBean.class));

        params.addBodyParameter("telphone", phoneNum);
        // The captcha is only added when a non-empty code is given, which lets the same endpoint
        // serve both the code-based login and the device-only login above.
        if (!TextUtils.isEmpty(code)) params.addBodyParameter("captcha", code);
        params.addBodyParameter("deviceId", deviceId);
        return params;
    }

    public static RequestParams getRegCodeParam(String phoneNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/register/validate");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("telphone", phoneNum);
        return params;
    }

    public static RequestParams getRegParam(String phoneNum, String code, String deviceId, String nickName) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/register");
        params.setParser(new CustomParser<>(LoginBean.class));

        params.addBodyParameter("telphone", phoneNum);
        // Unlike login, registration always sends captcha, deviceId and userName, even when they
        // are null or empty.
        params.addBodyParameter("captcha", code);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("userName", nickName);
        return params;
    }

    public static RequestParams getUploadFaceParam(File file) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/upload");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        // The file is added as a body parameter next to the token, so the eframe layer has to send
        // this request as a form carrying a file.
        params.addBodyParameter("image", file);
        return params;
    }

    public static RequestParams getModifyMsgParam(String nickName) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/user/update");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("userName", nickName);
        return params;
    }

    public static RequestParams getVersionParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/upgrade");
        params.setParser(new CustomParser<>(VersionInfo.class));
        return params;
    }

    public static RequestParams getLoopImageParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/carousel/list");
        params.setParser(new CustomListParser(LoopBean.class));
        return params;
    }

    public static RequestParams getParksParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/park/list");
        // The park list is read with the same LoopBean item type as the carousel list.
        params.setParser(new CustomListParser(LoopBean.class));
        return params;
    }

    public static RequestParams getPublicCaseParam(int pageNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/publicCase");
        // The public case reply is read as one PublicCaseBean object, not as a list, even though
        // the request is paged.
        params.setParser(new CustomParser<>(PublicCaseBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        setPage(pageNum, params);

        return params;
    }

    public static RequestParams getGovernmentTabParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/news/channel");
        params.setParser(new CustomListParser(NewChannelBean.class));
        return params;
    }

    public static RequestParams getGovernmentItemParam(String channelId, int pageNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/news/list");
        params.setParser(new CustomListParser(NewListBean.class));

        params.addBodyParameter("channelId", channelId);
        setPage(pageNum, params);

        return params;
    }

    public static RequestParams getConvenienceTypesParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/convenience/types");
        params.setParser(new CustomListParser(ConvenienceTypesBean.class));

        // The dictionary code is a fixed value; this call takes no arguments and only ever asks
        // for that one dictionary.
        params.addBodyParameter("dictCode", "CONVENIENCE_TYPE");
        return params;
    }

    public static RequestParams getConvenienceListParam(String convenienceTypes) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/convenience/list");
        params.setParser(new CustomListParser(ConvenienceListBean.class));

        params.addBodyParameter("convenienceType", convenienceTypes);
        return params;
    }

    public static RequestParams getConvenienceDetailParam(String channelId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/convenience/detail");
        // Despite the name, the argument is sent as channelId, and the detail reply is read with
        // the list parser.
        params.setParser(new CustomListParser(ConvenienceDetailBean.class));

        params.addBodyParameter("channelId", channelId);
        return params;
    }

    public static RequestParams getHotLineParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/hotline/list");
        params.setParser(new CustomListParser(HotLineListBean.class));
        return params;
    }

    /**
     * Builds the multipart body for submitting a complaint: text fields first, then one file part
     * for each attachment, and sets it as the body entity in place of the plain body parameters
     * the other builders use.
     */
    public static RequestParams getComplaintCommit(String content, String address, String
            geoX, String geoY, List<UploadBean> list) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/upload");
        params.setParser(new CustomParser<>(CommitBean.class));

        MultipartEntity multipartEntity = new MultipartEntity();
        // If a StringBody throws UnsupportedEncodingException, the stack trace is printed and the
        // parts added before it stay in the entity; the method still returns params and does not
        // report the failure to the caller.
        try {
            multipartEntity.addPart("token", new StringBody(SharedPreUtils.getInstance().getToken
                    ()));
            multipartEntity.addPart("caseDesc", new StringBody(content));
            multipartEntity.addPart("addressDesc", new StringBody(address));
            multipartEntity.addPart("geoX", new StringBody(geoX));
            multipartEntity.addPart("geoY", new StringBody(geoY));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null or empty list is allowed and yields a submission with text fields only.
        if (list != null && list.size() > 0) {
            for (UploadBean uploadBean : list) {
                // type 2: image, type 3: audio
                switch (uploadBean.getType()) {
                    case 2:
                        multipartEntity.addPart("images", new FileBody(new File(uploadBean.getPath
                                ())));
                        break;
                    case 3:
                        multipartEntity.addPart("audios", new FileBody(new File(uploadBean.getPath
                                ())));
                        break;
                }
            }
        }
        params.setBodyEntity(multipartEntity);
        return params;
    }

    public static RequestParams getComplaintHistoryParam(int pageNum, String startTime,
                                                         String endTime, String keywords) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/history");
        params.setParser(new CustomListParser(ComplaintHistoryBean.class));

        // An int turned into text is never empty, so pageNo is always sent; no pageSize is added
        // here, unlike in setPage.
        if (!TextUtils.isEmpty(pageNum + "")) params.addBodyParameter("pageNo", pageNum + "");
        // The date range and keyword filters are each optional: only non-empty values are sent, so
        // passing null or "" for all three lists the whole history.
        if (!TextUtils.isEmpty(startTime)) params.addBodyParameter("startTime", startTime);
        if (!TextUtils.isEmpty(endTime)) params.addBodyParameter("endTime", endTime);
        if (!TextUtils.isEmpty(keywords)) params.addBodyParameter("keywords", keywords);
        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        return params;
    }

    public static RequestParams getComplaintDetailParam(String caseId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/detail");
        params.setParser(new CustomParser<>(ComplaintDetailBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("caseId", caseId);
        return params;
    }

    public static RequestParams getComplaintQueryParam(String caseId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/query");
        // Uses the same ComplaintDetailBean parser as getComplaintDetailParam; only the endpoint
        // differs.
        params.setParser(new CustomParser<>(ComplaintDetailBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("caseId", caseId);
        return params;
    }

    public static RequestParams getCaseEvaluateParam(String caseId, String score) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/evaluate");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("caseId", caseId);
        params.addBodyParameter("score", score);
        return params;
    }

    public static RequestParams getCaseProcessParam(String caseId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/process");
        System.out.println("HttpConstants.BASE_URL + HttpConstants.API.CASE_PROCESS:http://cityservice.example/publicservice/app/case/process");
        params.setParser(new CustomListParser(ComplaintProcessBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("caseId", caseId);
        System.out.println("caseId:" + caseId);
        return params;
    }

    public static RequestParams getLanguageParam() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/case/phrase");
        // The phrase list is parsed as a list of plain Strings rather than beans.
        params.setParser(new CustomListParser(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        return params;
    }

    /**
     * The type picks between two channel endpoints: InformationInquiryActivity.VALUE_LIST selects
     * the power channels and VALUE_LIBS the archive channels, both parsed as MessageChannelBean
     * items.
     */
    public static RequestParams getMessageTabParam(int type) {
        RequestParams params = new RequestParams();
        String url = "";
        if (type == InformationInquiryActivity.VALUE_LIST) url = "http://cityservice.example/publicservice/app/power/channels";
        else if (type == InformationInquiryActivity.VALUE_LIBS) url = "http://cityservice.example/publicservice/app/archives/channels";
        params.setUrl(url);
        params.setParser(new CustomListParser(MessageChannelBean.class));

        LOG.e("TAG", "request:url= " + url);
        return params;
    }

    /**
     * Uses the same type mapping as getMessageTabParam to pick the power or archive list endpoint,
     * then adds the channel id and paging.
     */
    public static RequestParams gettMessageItemParam(String channelId, int type, int pageNum) {
        RequestParams params = new RequestParams();
        String url = "";
        if (type == InformationInquiryActivity.VALUE_LIST) url = "http://cityservice.example/publicservice/app/power/list";
        else if (type == InformationInquiryActivity.VALUE_LIBS) url = "http://cityservice.example/publicservice/app/archives/list";
        params.setUrl(url);
        params.setParser(new CustomListParser(MessageListBean.class));

        params.addBodyParameter("channelId", channelId);
        setPage(pageNum, params);

        LOG.e("TAG", "request:url= " + url);
        return params;
    }

    public static RequestParams getPunishListParam(@Nullable String companyName, int pageNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/punish/list");
        params.setParser(new CustomListParser(PunishBean.class));

        // A null or empty company name sends no keywords field, so the punishment list is fetched
        // unfiltered.
        if (!TextUtils.isEmpty(companyName)) params.addBodyParameter("keywords", companyName);
        setPage(pageNum, params);
        return params;
    }

    public static RequestParams getScoreParam() {
        // Passes two empty strings, which both fail the isEmpty checks below, so only the token is
        // sent and the server gets no date range.
        return getScoreParam("", "");
    }


    public static RequestParams getScoreParam(String startTime, String endTime) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/userIntegral/statistics");
        params.setParser(new CustomParser<>(ScoreSumBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(startTime)) {
            params.addBodyParameter("startTime", startTime);
        }

        if (!TextUtils.isEmpty(endTime)) {
            params.addBodyParameter("endTime", endTime);
        }
        return params;
    }

    public static RequestParams getScoreDetailParam(int pageNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/userIntegral/details");
        params.setParser(new CustomListParser(ScoreBean.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        // Adds the same paging fields as setPage by hand, after the token rather than before it.
        params.addBodyParameter("pageSize", HttpConstants.PAGESIZE);
        params.addBodyParameter("pageNo", String.valueOf(pageNum));
        return params;
    }

    public static RequestParams getScoreRankingParam(int num, String startTime, String endTime) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/userIntegral/rankingList");
        params.setParser(new CustomListParser(RankingBean.class));

        // The ranking size is sent as its decimal text; start and end times are always added here,
        // even when empty or null, unlike getScoreParam which drops empty ones.
        params.addBodyParameter("topNum", String.valueOf(num));
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        return params;
    }

    public static RequestParams getZeroDistanceList(int pageNum) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/zeroDistance/list");
        params.setParser(new CustomListParser(ZeroDistanceBean.class));
        // No token is sent; the list is requested with paging only.
        setPage(pageNum, params);
        return params;
    }

    public static RequestParams getMessageList(int pageNum, int type) {
        RequestParams params = new RequestParams();
        // TYPE_MESSAGE selects the public message board without a token; any other type selects
        // the user's own messages and adds the token so the server knows whose list to return.
        if (type == MessageBoardActivity.TYPE_MESSAGE) {
            params.setUrl("http://cityservice.example/publicservice/app/message/list");
        } else {
            params.setUrl("http://cityservice.example/publicservice/app/message/myList");
            params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        }
        params.setParser(new CustomListParser(MessageBoardBean.class));
        setPage(pageNum, params);
        return params;
    }

    public static RequestParams getMessageUpDown(UpDownType upDownType, String messageId) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/message/upDown");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        // The vote is sent as the enum's text value: "1" for TYPEUP and "0" for TYPEDOWN.
        params.addBodyParameter("upDown", upDownType.getType());
        params.addBodyParameter("messageId", messageId);
        return params;
    }

    public static RequestParams getMessageSubmit(String content) {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/message/submit");
        params.setParser(new CustomParser<>(String.class));

        params.addBodyParameter("token", SharedPreUtils.getInstance().getToken());
        params.addBodyParameter("content", content);
        return params;
    }

    /**
     * 互动模块
     */
    public static RequestParams getTopicList() {
        RequestParams params = new RequestParams();
        params.setUrl("http://cityservice.example/publicservice/app/topic/list");
        params.setParser(new CustomListParser(TopicListBean.class));
        return params;
    }

    public static RequestParams getTopicLinkParam(String topicId) {
        RequestParams params = new RequestParams();
        // The topic id is appended to the path rather than sent as a field, and the token goes
        // into the query string; this is the only builder here that puts the token in the URL
        // instead of the body.
        params.setUrl("http://cityservice.example/publicservice/app/topic/link/" + topicId);
        params.addQueryStringParameter("token", SharedPreUtils.getInstance().getToken());
        params.setParser(new CustomParser<>(QuestionLinkeBean.class));
        return params;
    }

    /**
     * Maps the two vote directions to the text codes the upDown field expects; getType returns the
     * value given in the constant's declaration.
     */
    public enum UpDownType {
        TYPEUP("1"),
        TYPEDOWN("0");
        private String mType;

        UpDownType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }
}
