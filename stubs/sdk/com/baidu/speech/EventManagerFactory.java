package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Baidu speech recognition (a device and cloud service that can't be had here). There is
 * no microphone and no recogniser: the words "heard" are the text last handed to {@link #hear(String)}.
 * The "asr" manager answers the commands asr.start, asr.stop and asr.cancel with the SDK's events, on
 * the main thread: asr.ready; then asr.end, asr.partial (final_result with the heard text) and
 * asr.finish (error 0), or asr.finish with error 7 when nothing was heard; and asr.exit. A start with
 * an "outfile" parameter writes one second of silent 16 kHz 16-bit mono PCM there as the recording.
 */
public class EventManagerFactory {
    private static volatile String heard = "";

    /** The words the stand-in recognises at the next asr.stop; null or "" means nothing was heard. */
    public static void hear(String text) {
        heard = text;
    }

    public static EventManager create(Context context, String name) {
        return new AsrManager();
    }

    private static class AsrManager implements EventManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private EventListener listener;
        private boolean running;

        @Override
        public void registerListener(EventListener listener) {
            this.listener = listener;
        }

        @Override
        public void unregisterListener(EventListener listener) {
            if (this.listener == listener) {
                this.listener = null;
            }
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                running = true;
                record(params);
                post("asr.ready", null);
            } else if ("asr.stop".equals(name) && running) {
                running = false;
                String text = heard;
                post("asr.end", null);
                if (text == null || text.isEmpty()) {
                    post("asr.finish", "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
                } else {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("result_type", "final_result");
                        result.put("results_recognition", new org.json.JSONArray().put(text));
                        result.put("best_result", text);
                        post("asr.partial", result.toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    post("asr.finish", "{\"error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\"}");
                }
                post("asr.exit", null);
            } else if ("asr.cancel".equals(name) && running) {
                running = false;
                post("asr.exit", null);
            }
        }

        private void record(String params) {
            try {
                String outfile = params == null ? null : new JSONObject(params).optString("outfile", null);
                if (outfile != null) {
                    try (FileOutputStream out = new FileOutputStream(outfile)) {
                        out.write(new byte[32000]);
                    }
                }
            } catch (JSONException | IOException ignored) {
            }
        }

        private void post(final String event, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEvent(event, params, null, 0, 0);
                    }
                }
            });
        }
    }
}
