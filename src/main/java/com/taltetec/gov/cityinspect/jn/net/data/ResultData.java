package com.taltetec.gov.cityinspect.jn.net.data;

/**
 * 接口返回数据 {"status": int, "data": ...}
 * <p>
 * status: 0 成功, 其他值见 RequestResult. fastjson builds it through the setters; the parsers then
 * replace data with the typed bean or list.
 */
public class ResultData<T> {

    private int status;
    /**
     * data holds the raw parsed JSON until a parser swaps in the typed value, so read it only
     * after that.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
