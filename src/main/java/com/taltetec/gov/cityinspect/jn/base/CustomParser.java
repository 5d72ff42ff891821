/*
 * Parses a JSON response envelope into ResultData<T> in two passes. Because T is a type variable,
 * the first pass has no concrete payload type, so the "data" field is parsed again as the class
 * passed to the constructor. Null input or a failed first pass returns null; a second-pass failure
 * is printed and the first-pass data is kept.
 */
package com.taltetec.gov.cityinspect.jn.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taltetec.eframe.parse.BaseParser;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import org.json.JSONObject;

/**
 * 自定义解析器
 */

public class CustomParser<T> extends BaseParser {
    private String TAG= CustomParser.class.getName();



    private Class<?> clazz = null;

    public CustomParser(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ResultData<T> parseJSON(String json) {
        LOG.i(TAG, json);

        if (json == null) {
            return null;
        }

        ResultData<T> data = null;

        try {
            /// 转为ResultData对象
            data = JSON.parseObject(json, new TypeReference<ResultData<T>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            return data;
        }


        try {
            /// 反序列化data里面的bean对象
            JSONObject jsonObj = new JSONObject(json);
            T t;
            // For a primitive class such as int.class, the raw value from opt is used as is;
            // Integer.class is not primitive and goes through fastjson instead. Due to erasure,
            // the cast to T is not checked here.
            if (clazz.isPrimitive()) {
                t = (T) jsonObj.opt("data");
            }else {
                t = (T) JSON.parseObject(jsonObj.optString("data"), clazz);
            }
            data.setData(t);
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
