package com.lormevio.accounting.jz.voice.rec;

import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把语音识别的事件（asr.ready、asr.partial、asr.end、asr.finish、asr.volume、asr.exit）转成
 * StatusRecogListener 的回调。
 */
public class RecogEventAdapter implements EventListener {
    private final StatusRecogListener listener;

    public RecogEventAdapter(StatusRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("asr.ready".equals(name)) {
            listener.onAsrReady();
        } else if ("asr.partial".equals(name)) {
            RecogResult result = RecogResult.parseJson(params);
            if (result.isFinalResult()) {
                listener.onAsrFinalResult(result.getResultsRecognition(), result);
            } else {
                listener.onAsrPartialResult(result.getResultsRecognition(), result);
            }
        } else if ("asr.end".equals(name)) {
            listener.onAsrEnd();
        } else if ("asr.finish".equals(name)) {
            RecogResult result = RecogResult.parseJson(params);
            if (result.hasError()) {
                listener.onAsrFinishError(result.getError(), result.getSubError(), result.getDesc(), result);
            }
        } else if ("asr.volume".equals(name)) {
            try {
                JSONObject json = new JSONObject(params);
                listener.onAsrVolume(json.getInt("volume-percent"), json.getInt("volume"));
            } catch (JSONException ignored) {
            }
        } else if ("asr.exit".equals(name)) {
            listener.onAsrExit();
        }
    }
}
