/*
 * Unchecked business exception carrying a ResultCode. GlobalExceptionHandler turns it into a
 * Result with that code and this exception's message.
 */
package com.norravia.common.exception;

import com.norravia.common.constant.ResultCode;

import lombok.Getter;

/**
 * 业务异常，携带返回码；message为返回码的信息或给定的信息
 */
@Getter
public class DsmsEngineException extends RuntimeException {

    private final ResultCode resultCode;

    public DsmsEngineException(ResultCode resultCode) {
        this(resultCode.getMessage(), null, resultCode);
    }

    public DsmsEngineException(Throwable cause, ResultCode resultCode) {
        this(resultCode.getMessage(), cause, resultCode);
    }

    private DsmsEngineException(String message, Throwable cause, ResultCode resultCode) {
        super(message, cause);
        this.resultCode = resultCode;
    }

    /**
     * Keeps the default message of the code and attaches the cause.
     */
    public static DsmsEngineException exceptionWithThrowable(Throwable cause, ResultCode resultCode) {
        return new DsmsEngineException(cause, resultCode);
    }

    /**
     * Keeps the given code but replaces its default text, and the handler then returns that text
     * as the message.
     */
    public static DsmsEngineException exceptionWithMessage(String message, ResultCode resultCode) {
        return new DsmsEngineException(message, null, resultCode);
    }
}
