package com.solverex.zhyd.exception;

/**
 * The area/dictionary data (assets/area.json) is missing or unreadable.
 */
public class DataDicNotFoundException extends Exception {

    public DataDicNotFoundException(String message) {
        super(message);
    }
}
