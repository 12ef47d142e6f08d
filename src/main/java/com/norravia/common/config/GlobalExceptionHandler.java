/*
 * Turns exceptions thrown while handling a request into a Result body. Business exceptions keep
 * their own code and message. Both kinds of validation failure become code 400 with the message of
 * one violation.
 */
package com.norravia.common.config;

import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.model.Result;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 把业务异常和参数校验失败转为Result
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(DsmsEngineException.class)
    public Result<Object> handleDsmsEngineException(DsmsEngineException e) {
        return Result.error(e.getResultCode().getCode(), e.getMessage());
    }

    @ExceptionHandler(BindException.class)
    public Result<Object> handleBindException(BindException e) {
        // Only the first binding error is reported, so a request with two invalid fields shows
        // just the first field's default message.
        return Result.error(ResultCode.PARAM_ERROR.getCode(), e.getAllErrors().get(0).getDefaultMessage());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public Result<Object> handleConstraintViolationException(ConstraintViolationException e) {
        // Violations come back as a set, so which one counts as first is not fixed; an empty set
        // falls back to the generic parameter-error text.
        String message = e.getConstraintViolations().stream().findFirst()
                .map(ConstraintViolation::getMessage).orElse(ResultCode.PARAM_ERROR.getMessage());
        return Result.error(ResultCode.PARAM_ERROR.getCode(), message);
    }
}
