/*
 * Reads and clears the system clipboard through the application context from JZApp, or through a
 * context passed in by the caller. paste takes only the plain text of the first clip item, while
 * getText asks the item to turn itself into text. clear replaces the primary clip with an empty
 * plain-text clip. Both read methods return an empty string, never null, when there is nothing to
 * read.
 */
package com.lormevio.accounting.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.jz.JZApp;

public class ClipBoardUtil {
    /**
     * 获取剪贴板内容
     */
    public static String paste() {
        ClipboardManager clipboard = (ClipboardManager) JZApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip is fetched afresh on each use rather than kept in a variable, so the next
        // check guards those later calls separately.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            if (clipboard.getPrimaryClip() != null
                    && clipboard.getPrimaryClip().getItemAt(0) != null) {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                // An item that holds no text, such as one carrying only a URI, gives null here; it
                // becomes "" and falls through to the empty return.
                String data = text == null ? "" : text.toString();
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
            }
        }

        return "";
    }

    public static void clear() {
        ClipboardManager clipboard = (ClipboardManager) JZApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // The current clip is set back first and then replaced with an empty one; an
                // exception from either call is printed and ignored.
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static String getText(Context context) {
        String ret = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // coerceToText can also turn URI or intent items into text, which paste does not
                // do. Any exception, including one from a null context, leaves ret as "".
                ret = clipData.getItemAt(0).coerceToText(context).toString();
            }
        } catch (Exception e) {
        }

        return ret;
    }

}
