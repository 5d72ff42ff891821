/*
 * Parses a JSON response envelope into ResultData in two passes: first the whole text as
 * ResultData<List>, then the "data" field again as a list of the constructor's class, replacing
 * the generic contents. A null input or a failed first pass returns null; a failure in the second
 * pass is printed and the first-pass data is kept. XML is not parsed.
 */
package com.taltetec.gov.cityinspect.jn.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taltetec.eframe.parse.BaseParser;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义解析List
 */

public class CustomListParser extends BaseParser {
    private String TAG= CustomListParser.class.getName();

    private Class<?> clazz = null;

    public CustomListParser(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ResultData<List> parseJSON(String json) {
        LOG.i(TAG, json);

        if (json == null) {
            return null;
        }

        ResultData<List> data = null;

        try {
            /// 转为ResultData对象
            data = JSON.parseObject(json, new TypeReference<ResultData<List>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            return data;
        }


        try {
            /// 反序列化data里面的bean对象
            JSONObject jsonObj = new JSONObject(json);
            // optString gives an empty string when "data" is absent; the typed list replaces
            // whatever the first pass put there.
            data.setData(JSON.parseArray(jsonObj.optString("data"), clazz));
        } catch (Exception e) {
            e.printStackTrace();
        }



        return data;
    }

    @Override
    public Object parseXml(String resString) {
        return null;
    }
}
