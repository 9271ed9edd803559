// Stand-in for Getui's push manager: it records the feedback the app sends for a delivered push message.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager instance = new PushManager();

    /** Each feedback sent, as "taskId/messageId/actionId". */
    public final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Nothing is sent anywhere, whereas Getui's SDK reports this feedback to its server.
        feedbacks.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }
}
