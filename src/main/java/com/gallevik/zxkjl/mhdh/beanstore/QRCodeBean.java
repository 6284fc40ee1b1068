/*
 * Wraps a status in error and error_info and a single QRCodeDataBean in data. The error code is
 * text and is compared with equals.
 */
package com.gallevik.zxkjl.mhdh.beanstore;

/**
 * Reply of the product QR code request (c=v14&a=productqrcode): one object in data.
 */
public class QRCodeBean {
    private String error;
    private String error_info;
    /**
     * A single object, unlike the list replies.
     */
    private QRCodeDataBean data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public QRCodeDataBean getData() {
        return data;
    }

    public void setData(QRCodeDataBean data) {
        this.data = data;
    }
}
