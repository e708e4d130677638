package com.lormevio.accounting.jz;

/**
 * 年终总结：一个网页，网页可要求截图分享，或在准备内容时显示加载框。
 */
public class EndSummaryActivity extends WebX5Activity {

    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }
}
