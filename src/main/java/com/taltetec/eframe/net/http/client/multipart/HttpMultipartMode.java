/*
 * Two named modes for multipart bodies: strict or browser compatible.
 */
package com.taltetec.eframe.net.http.client.multipart;

public enum HttpMultipartMode {
    
    STRICT,
    
    BROWSER_COMPATIBLE

}
