package com.jalrirex.gov.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * 政务-基础bean
 */
public class GovBaseBean extends BaseBean{
}
