/*
 * Uniform response body with a numeric code, a message and optional data. Success uses code 200,
 * and error results carry null data.
 */
package com.norravia.common.model;

import com.norravia.common.constant.ResultCode;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口统一返回结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    private int code;

    private String message;

    private T data;

    /**
     * The cast selects the OK(T) overload rather than OK(ResultCode) when null is passed.
     */
    public static <T> Result<T> OK() {
        return OK((T) null);
    }

    public static <T> Result<T> OK(T data) {
        return new Result<>(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMessage(), data);
    }

    /**
     * Builds a body from any ResultCode with no data; the security entry point uses it for the 401
     * reply.
     */
    public static <T> Result<T> OK(ResultCode resultCode) {
        return error(resultCode.getCode(), resultCode.getMessage());
    }

    public static <T> Result<T> error(int code, String message) {
        return new Result<>(code, message, null);
    }
}
