/*
 * Holds result codes as constants, with a single INSTANCE created eagerly. Only TOKEN_INVALID is
 * an int, and AuthInterceptor matches it against the returnCode it reads with optInt. The other
 * codes are strings, so they match only a code that is held as text.
 */
package com.oblebex.rider.repo.network;

import org.jetbrains.annotations.NotNull;

public final class ErrorCode {

    @NotNull
    public static final ErrorCode INSTANCE;
    public static final int TOKEN_INVALID = 1003006;
    /**
     * String codes compare by exact text, so an int code must be converted first:
     * Integer.valueOf(1007002).equals("1007002") is false.
     */
    @NotNull
    public static final String PWD_ERROR = "1007002";

    @NotNull
    public static final String USER_NOT_EXISTS = "1007001";


    @NotNull
    public static final String USER_EXISTS = "1007006";


    @NotNull
    public static final String VERIFY_NUMBER_FAILED = "1003007";


    @NotNull
    public static final String NUMBER_HAS_BOUND = "1003009";


    @NotNull
    public static final String WECHAT_HAS_BOUND = "1003010";


    @NotNull
    public static final String GOOGLE_HAS_BOUND = "1003014";


    @NotNull
    public static final String CODE_HAS_EXPIRED = "1003013";


    @NotNull
    public static final String FORMAT_ERROR = "1007007";


    @NotNull
    public static final String INPUT_INVALID = "1002009";


    @NotNull
    public static final String CAPTCHA_CODE_ERROR = "1003003";


    @NotNull
    public static final String CAPTCHA_CODE_SEND_FAIL = "1009002";

    @NotNull
    public static final String FIT_PARSE_FAIL = "1006004";


    @NotNull
    public static final String SLOP_EDIT_FAIL = "1010001";

    @NotNull
    public static final String DATA_NOT_EXISTS = "1002003";

    private ErrorCode() {
    }

    static {
        ErrorCode instance = new ErrorCode();
        INSTANCE = instance;
    }
}
