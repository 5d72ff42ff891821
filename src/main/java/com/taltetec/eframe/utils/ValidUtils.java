package com.taltetec.eframe.utils;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class ValidUtils {

    /**
     * A mainland mobile number: 11 digits, 1 then 3-9 then nine digits.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    private ValidUtils() {
    }

    /**
     * 是否为有效的手机号码
     *
     * @param mobiles
     * @return false for null
     */
    public static boolean isValidMobileNO(String mobiles) {
        // matches() must cover the whole string, so spaces or a country prefix fail. 12345678901
        // fails because its second digit is 2.
        return mobiles != null && MOBILE_NO.matcher(mobiles).matches();
    }
}
