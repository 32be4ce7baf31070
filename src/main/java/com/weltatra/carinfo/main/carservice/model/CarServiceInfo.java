package com.weltatra.carinfo.main.carservice.model;

/**
 * 车服务信息
 */
public class CarServiceInfo {
}
