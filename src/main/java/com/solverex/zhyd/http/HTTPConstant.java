/*
 * Request method names; HttpClient compares GET ignoring case.
 */
package com.solverex.zhyd.http;

public interface HTTPConstant {

    String GET = "GET";
    String POST = "POST";
}
