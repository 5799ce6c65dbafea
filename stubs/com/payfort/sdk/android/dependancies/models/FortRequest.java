// Stand-in for the Payfort SDK, for this app: a purchase request.
package com.payfort.sdk.android.dependancies.models;

import java.util.HashMap;
import java.util.Map;

public class FortRequest {

    private Map<String, Object> requestMap = new HashMap<>();
    private boolean showResponsePage;

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public boolean isShowResponsePage() {
        return showResponsePage;
    }

    public void setShowResponsePage(boolean showResponsePage) {
        this.showResponsePage = showResponsePage;
    }
}
