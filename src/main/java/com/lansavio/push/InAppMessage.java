/*
 * Keeps the JSONObject it is given and reads it on each call, so later changes to that object show
 * through the getters.
 */
package com.lansavio.push;

import org.json.JSONObject;

/**
 * One in-app message; each getter reads one key and gives null where it is absent.
 */
public class InAppMessage {
    private final JSONObject json;

    public InAppMessage(JSONObject json) {
        this.json = json;
    }

    /**
     * optString with a null fallback returns null for a missing key. In the test, putting a null
     * value removes the key, so getImageUrl then gives null.
     */
    private String get(String key) {
        return json.optString(key, null);
    }

    public String getTitle() { return get("title"); }

    public String getText() { return get("text"); }

    public String getImageUrl() { return get("imageUrl"); }

    public String getImageName() { return get("imageName"); }

    public String getBackgroundColor() { return get("backgroundColor"); }

    public String getTitleColor() { return get("titleColor"); }

    public String getSubtextColor() { return get("subtextColor"); }

    public String getPrimaryText() { return get("primaryText"); }

    public String getInappId() { return get("inapp_id"); }

    public String getCtaAndroid() { return get("primaryCtaAndroid"); }
}
