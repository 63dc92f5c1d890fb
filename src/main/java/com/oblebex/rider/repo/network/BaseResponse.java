package com.oblebex.rider.repo.network;

/**
 * The server's envelope, {"returnCode": int, "returnMsg": string, "data": T}. A returnCode of
 * {@link #SUCCESS_CODE} means success; any other is an error code (see ErrorCode).
 */
public class BaseResponse<T> {
    public static final int SUCCESS_CODE = 200;

    private int returnCode;
    private String returnMsg;
    private T data;

    public boolean isSuccess() {
        return returnCode == SUCCESS_CODE;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public T getData() {
        return data;
    }
}
