package com.jalrirex.app.common.videorecode.model;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseEntity extends com.jalrirex.app.common.model.BaseBean implements Serializable {
}
