/*
 * Checks that a name starts with a letter, contains only letters, digits and underscores, and is
 * no longer than its scheme allows.
 */
package com.norravia.common.validator;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * {@link GeneralParam} 的校验器；null 和空白视为通过（非空由 @NotBlank 校验）
 */
public class GeneralParamValidator implements ConstraintValidator<GeneralParam, String> {

    /**
     * matches() tests the whole string: "pool_1" passes, while "1pool" and "pool-1" fail.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    private int maxLength;

    @Override
    public void initialize(GeneralParam annotation) {
        // Read once for each annotated element, before isValid is called.
        maxLength = annotation.nameSchemeEnum().getMaxLength();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // The length is checked before the regex; for example, with a limit of 4, "abcde" fails
        // without the pattern being run.
        return value == null || value.isBlank() || (value.length() <= maxLength && NAME.matcher(value).matches());
    }
}
