package com.jalrirex.shot.model;

import com.jalrirex.app.common.videorecode.model.BaseEntity;

/**
 * Declares no members; all state and behaviour come from BaseEntity.
 */
public class GroupBean extends BaseEntity {
}
