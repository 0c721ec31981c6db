// Stand-in for the OpenIM SDK's login parameter; the stand-in login accepts any account.
package com.alibaba.mobileim;

public class h {
    public static h a(String userId, String password) {
        return new h();
    }
}
