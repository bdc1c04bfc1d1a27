package com.jalrirex.app.push.service;

import cn.jpush.android.service.JCommonService;

/**
 * JPush 公共服务，沿用父类实现
 */
public class CustomJCommonService extends JCommonService {
}
