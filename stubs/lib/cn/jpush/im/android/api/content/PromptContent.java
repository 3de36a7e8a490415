// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

/** A line of the conversation written by the SDK itself, such as the notice left by a retracted message. */
public class PromptContent extends MessageContent {
    private String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("promptText", promptText);
    }

    @Override
    void read(JSONObject json) {
        promptText = json.optString("promptText");
    }
}
