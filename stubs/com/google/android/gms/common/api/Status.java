// Stand-in for Google Play services (api.Status), for this app: the reason an operation failed.
package com.google.android.gms.common.api;

public class Status {
    private final String message;

    public Status(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Status{" + message + "}";
    }
}
