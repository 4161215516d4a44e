package com.sydenex.qhlibrary.config;

/**
 * Description : SDK 配置
 */
public class ConfigInfo {
    // SDK 版本号
    public static final String SDK_VISION = "1.0.0";
}
