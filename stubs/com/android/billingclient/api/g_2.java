// Stand-in for the billing service's result: a response code (0 OK, 1 cancelled by the user,
// -1 service disconnected, 8 item not owned).
package com.android.billingclient.api;

public class g_2 {
    private final int code;

    g_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return "result " + code;
    }
}
