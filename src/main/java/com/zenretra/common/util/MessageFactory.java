package com.zenretra.common.util;

import android.os.Message;

public class MessageFactory {

    public static Message create(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
