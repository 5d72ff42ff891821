package com.taltetec.eframe.net.http.client.multipart.content;

import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encapsulates multipart entities. The entity should be streamed under when
 * rendering.
 *
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Method to write the entity to the given output stream.
     *
     * @param out
     * @throws IOException
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Returns name of the content body. In case of file upload, this will be
     * the underlying file name. In case of simple form body part, this will
     * be the name of the form field.
     *
     * @return
     */
    String getFilename();

    /**
     * 设置连接上传使用类
     *
     * @param callBackInfo
     */
    public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);

}
