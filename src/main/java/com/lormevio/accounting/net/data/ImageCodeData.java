package com.lormevio.accounting.net.data;

/**
 * 验证码接口的返回数据：需要图形验证码时 image 为 Base64 编码的图片。
 */
public class ImageCodeData {
    private String image;

    public String getImage() {
        return image;
    }
}
