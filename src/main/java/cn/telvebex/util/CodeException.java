/*
 * Checked exception that carries a string code supplied by the thrower, with or without a cause.
 */
package cn.telvebex.util;

/**
 * 带错误码的异常，错误码由抛出方定义（例如网络层的 "-100"）。
 */
public class CodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mCode;

    public CodeException(String code) {
        // The code also becomes the message, so getMessage() returns the same string as getCode().
        super(code);
        mCode = code;
    }

    public CodeException(String code, Throwable cause) {
        super(code, cause);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
