/*
 * Holds the shared text shown when the network is unavailable.
 */
package com.weltatra.carinfo.share;

/**
 * 静态变量定义类，负责一些静态变量的定义
 */
public class Constants {

    public static final String NETWORK_UNAVAILABLE = "网络不可用，请检查";
}
