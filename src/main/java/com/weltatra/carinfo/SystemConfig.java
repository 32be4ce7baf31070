/*
 * Holds one compile-time switch; IS_TEST_MODE is fixed at false.
 */
package com.weltatra.carinfo;

/**
 * 配置文件管理
 */
public class SystemConfig {
    public final static boolean IS_TEST_MODE = false;
}
