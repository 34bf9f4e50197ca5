/*
 * Stand-in for Google Play services' Status: the message that came with a failed places search.
 */
package com.google.android.gms.common.api;

public class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusMessage=" + statusMessage + "}";
    }
}
