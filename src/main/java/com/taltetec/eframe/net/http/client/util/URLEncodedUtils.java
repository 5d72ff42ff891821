package com.taltetec.eframe.net.http.client.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the "name=value&name=value" text of a query string or a form-urlencoded body.
 */
public class URLEncodedUtils {

    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    private URLEncodedUtils() {
    }

    /**
     * @param parameters   the pairs, in order; a null value is written as an empty one
     * @param charset      the charset names and values are encoded in
     * @param isURLEncoded false writes names and values as they are
     * @return the joined text
     */
    public static String format(final List<? extends NameValuePair> parameters, final String charset, final boolean isURLEncoded) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String name = isURLEncoded ? encode(parameter.getName(), charset) : parameter.getName();
            // A null value gives "name=" rather than leaving the pair out.
            final String value = parameter.getValue() == null ? "" : (isURLEncoded ? encode(parameter.getValue(), charset) : parameter.getValue());
            // The separator goes only between pairs, so an empty list gives "" and there is never
            // a leading "&".
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(name).append(NAME_VALUE_SEPARATOR).append(value);
        }
        return result.toString();
    }

    private static String encode(final String content, final String charset) {
        try {
            // Form encoding turns a space into "+", for example "a b" becomes "a+b".
            return URLEncoder.encode(content, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
