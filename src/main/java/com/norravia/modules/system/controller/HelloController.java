/*
 * Answers requests to the root path by returning the result built by Result.OK(); any HTTP method
 * matches.
 */
package com.norravia.modules.system.controller;

import com.norravia.common.model.Result;

import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
public class HelloController {

    @RequestMapping("/")
    public Result<Object> hello() {
        return Result.OK();
    }
}
