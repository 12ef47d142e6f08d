package com.norravia.common.validator;

/**
 * 参数校验分组
 */
public interface DsmsValidateGroup {

    /**
     * 创建时校验
     */
    interface Create {
    }

    /**
     * 删除时校验
     */
    interface Remove {
    }
}
