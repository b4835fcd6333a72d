package com.evvevex.net.bean;

/**
 * The server's answer: {"code": ..., "msg": ..., "data": ...}. The code is kept as text.
 */
public class BaseResponseBean<T> {

    private String code;

    private String msg;

    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponseBean{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
