/*
 * Holds the translation service's JSON answer: field names match its keys, and @SerializedName
 * binds err_no to errNo. show() logs every field, and toString() gives the translated text with
 * its language pair, for example "你好世界 (en-EU -> zh-CN)", which the tests expect on screen.
 */
package io.agora.tutorials1v1vcall.Interface;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**
 * The translation service's answer, for example
 * {"status":1,"content":{"from":"en-EU","to":"zh-CN","vendor":"ciba","out":"你好世界","err_no":0}}.
 */
public class Translation {

    private int status;

    private Content content;

    private static class Content {
        private String from;
        private String to;
        private String vendor;
        private String out;
        @SerializedName("err_no")
        private int errNo;
    }

    public void show() {
        Log.d("Translation", "status " + status + ", from " + content.from + " to " + content.to
                + " by " + content.vendor + ": " + content.out + " (err_no " + content.errNo + ")");
    }

    @Override
    public String toString() {
        // Both methods read the nested content object, so they need an answer that carried one.
        return content.out + " (" + content.from + " -> " + content.to + ")";
    }
}
