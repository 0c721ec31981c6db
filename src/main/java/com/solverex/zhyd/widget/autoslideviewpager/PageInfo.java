package com.solverex.zhyd.widget.autoslideviewpager;

/** One banner page's data (a banner bean or a picture URL). */
public class PageInfo {

    private final Object t;

    public PageInfo(Object t) {
        this.t = t;
    }

    public Object getT() {
        return t;
    }
}
