/*
 * Declares a Bean Validation constraint on name fields and parameters that GeneralParamValidator
 * enforces; the name scheme chosen sets the length limit.
 */
package com.norravia.common.validator;

import com.norravia.common.constant.NameSchemeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 名称校验：字母开头，只含字母、数字或下划线，长度不超过名称规则的上限
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = GeneralParamValidator.class)
public @interface GeneralParam {

    // Required on every use; the validator reads its maximum length once in initialize.
    NameSchemeEnum nameSchemeEnum();

    String message() default "名称须以字母开头，只能包含字母、数字和下划线，且不能过长";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
