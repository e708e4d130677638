package com.lormevio.accounting.jz.ocr;

import com.lormevio.accounting.jz.BaseActivity;

/**
 * 批量语音/截图导入记账的结果页。首次提交里只有 JZNetApi 用到它的返回类型，页面本身还没有内容，也没有入口。
 */
public class ImportAccountResultActivity extends BaseActivity {

    /** 批量预测（/api/voice/forecast_batch.go）的返回数据；调用方还没有读取它的字段。 */
    public static class ForeCastResultEntity {
    }
}
