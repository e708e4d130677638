package com.lormevio.accounting.jz.ocr;

/**
 * 账单截图识别（/api/billImage/toText/*）的返回数据；调用方还没有读取它的字段。
 */
public class OcrResultEntity {
}
