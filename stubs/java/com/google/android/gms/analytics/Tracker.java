package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (an analytics service, not rebuilt here): sends nothing
 * anywhere but keeps every hit it is given, with the screen name set at the time.
 */
public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sent = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("trackingId", trackingId);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        sent.add(hit);
    }

    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(sent);
    }
}
