/*
 * Starts the Spring Boot application, scanning components under com.norravia, registering MyBatis
 * mapper interfaces found in module mapper packages, and enabling scheduled methods and caching.
 */
package com.norravia;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 项目启动类
 *
 **/
@EnableScheduling
@SpringBootApplication(scanBasePackages = "com.norravia")
@MapperScan("com.norravia.modules.**.mapper*")
@EnableCaching
public class DsmsEngineApplication {

    private static final Logger log = LoggerFactory.getLogger(DsmsEngineApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(DsmsEngineApplication.class, args);
        // This runs only after run returns, once the context has started and scheduled jobs are
        // registered.
        log.info("Application {} is running! ", "dsms-engine");
    }
}
