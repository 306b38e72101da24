package com.milanix.itime;

/**
 * 配置类
 */
public final class AppConfig {

    /** 是否开启debug模式 */
    public static final boolean DEBUG = true;

}
