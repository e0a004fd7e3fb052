// Stand-in for Firebase's RemoteMessage: a push message carrying its data map (the host side builds one to deliver it).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Map<String, String> b() {
        return getData();
    }
}
