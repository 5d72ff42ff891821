/*
 * Base for parsers that turn a response string into an object, from either XML or JSON.
 */
package com.taltetec.eframe.parse;

/**
 * 解析基类
 *
 */
public abstract class BaseParser {

    public abstract Object parseXml(String resString);

    public abstract Object parseJSON(String resString);
}
