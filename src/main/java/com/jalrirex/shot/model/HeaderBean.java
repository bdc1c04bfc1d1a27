/*
 * Carries header data: a list of channel types behind accessors, and banner content in public
 * field bannerData, which callers access directly.
 */
package com.jalrirex.shot.model;

import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.videorecode.model.BaseEntity;

import java.util.List;

public class HeaderBean extends BaseEntity {
    private List<ReadilyShootTypeBean> typeList;
    public ContentStruct bannerData;

    public List<ReadilyShootTypeBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ReadilyShootTypeBean> typeList) {
        this.typeList = typeList;
    }
}
