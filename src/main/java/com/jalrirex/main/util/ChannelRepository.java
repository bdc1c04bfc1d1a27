/*
 * Reads channel rows from the channel table, turns them into group models, and writes reordered
 * groups back. Each row is mapped into a ChannelEntity with a nested TypeDataEntity and JumpModel.
 * Selected rows (SELECTED = "1") come back as one group, and unselected rows ("0") are grouped by
 * CHANNEL_ID. The single instance owns one ChannelDao, and loadChannelGroups also publishes its
 * result through the static rssChannelList.
 */
package com.jalrirex.main.util;

import com.jalrirex.app.common.db.channel.ChannelDao;
import com.jalrirex.app.common.db.channel.SQLHelper;
import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.RssInfo;
import com.jalrirex.app.common.model.TypeDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述 : 频道数据的读取与保存
 */

public class ChannelRepository{
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    public static ChannelRepository instance = null;
    private ChannelDao channelDao;
    /**
     * Replaced with a new list on every loadChannelGroups call, so holders of an earlier reference
     * keep the old groups.
     */
    public static List<RssInfo.RssChannelEntity> rssChannelList;

    /**
     * The helper only supplies the Context for the DAO.
     */
    private ChannelRepository(SQLHelper sqlHelper) {
        if(channelDao == null) channelDao = new ChannelDao(sqlHelper.getContext());
    }

    /**
     * Only the first call's sqlHelper is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ChannelRepository getInstance(SQLHelper sqlHelper) {
        if(instance == null) {
            instance = new ChannelRepository(sqlHelper);
        }
        return instance;
    }

    /**
     * 清空频道
     */
    public void clearChannels(){
        channelDao.clear();
    }

    /**
     * 读取已选频道
     */
    public RssInfo.RssChannelEntity getSelectedChannel(){
        // Query arguments are strings, so the selected flag is matched as "1".
        List<Map<String, String>> list = channelDao.query(SQLHelper.Column.SELECTED.getName() + "= ?", new String[]{"1"});
        RssInfo.RssChannelEntity channelEntity = new RssInfo.RssChannelEntity();               //栏目模型
        TypeDataEntity typeDataEntity;         //栏目数据对象
        ChannelEntity rssEntity;
        List<ChannelEntity> rssTypeList = new ArrayList<>();
        JumpModel jumpModel;
        // All rows go into one group, and the group id and name are overwritten on each row, so
        // the last row's CHANNEL_ID and CHANNEL_NAME win. With no rows, the group has an empty
        // list and no id or name set.
        for(int j=0,len = list.size();j<len;j++){
            rssEntity = new ChannelEntity();
            rssEntity.setRss_id(list.get(j).get(SQLHelper.Column.ID.getName()));
            rssEntity.setName(list.get(j).get(SQLHelper.Column.NAME.getName()));
            // ORDERID and SELECTED are parsed with Integer.valueOf, so a missing or non-numeric
            // value throws NumberFormatException and aborts the whole read.
            rssEntity.setOrderId(Integer.valueOf(list.get(j).get(SQLHelper.Column.ORDERID.getName())));
            rssEntity.setSelected(Integer.valueOf(list.get(j).get(SQLHelper.Column.SELECTED.getName())));
            rssEntity.setCate_id(list.get(j).get(SQLHelper.Column.CATE_ID.getName()));
            rssEntity.setFixed(list.get(j).get(SQLHelper.Column.FIXED.getName()));
            rssEntity.setIsdefault(list.get(j).get(SQLHelper.Column.ISDEFAULT.getName()));
            rssEntity.setSort(list.get(j).get(SQLHelper.Column.SORD.getName()));
            typeDataEntity = new TypeDataEntity();
            typeDataEntity.setAuth(list.get(j).get(SQLHelper.Column.AUTH.getName()));
            typeDataEntity.setBanner_catid(list.get(j).get(SQLHelper.Column.BANNER_CATID.getName()));
            typeDataEntity.setCatid(list.get(j).get(SQLHelper.Column.CATID.getName()));
            typeDataEntity.setCheck(list.get(j).get(SQLHelper.Column.CHECK.getName()));
            typeDataEntity.setLogin(list.get(j).get(SQLHelper.Column.LOGIN.getName()));
            typeDataEntity.setType_id(list.get(j).get(SQLHelper.Column.TYPE_ID.getName()));
            typeDataEntity.setCode(list.get(j).get(SQLHelper.Column.CODE.getName()));
            typeDataEntity.setPosition_id(list.get(j).get(SQLHelper.Column.POSITION_ID.getName()));
            typeDataEntity.setNewsflash_catid(list.get(j).get(SQLHelper.Column.NEWSFLASH_CATID.getName()));
            rssEntity.setType_data(typeDataEntity);
            jumpModel = new JumpModel();
            jumpModel.setSwitch_type(list.get(j).get(SQLHelper.Column.SWITCH_TYPE.getName()));
            jumpModel.setSwitch_value(list.get(j).get(SQLHelper.Column.SWITCH_VALUE.getName()));
            rssEntity.setJump(jumpModel);
            channelEntity.setCate_id(list.get(j).get(SQLHelper.Column.CHANNEL_ID.getName()));
            channelEntity.setName(list.get(j).get(SQLHelper.Column.CHANNEL_NAME.getName()));
            rssTypeList.add(rssEntity);
        }
        channelEntity.setLists(rssTypeList);
        return channelEntity;
    }

    /**
     * 读取未选频道，按所属栏目分组
     */
    public  List<RssInfo.RssChannelEntity> loadChannelGroups(){
        rssChannelList = new ArrayList<>();                      //栏目列表
        List<Map<String, String>> list = channelDao.query(SQLHelper.Column.SELECTED.getName() + "= ?", new String[]{"0"});
        RssInfo.RssChannelEntity rssChannelEntity;               //栏目模型
        TypeDataEntity typeDataEntity;         //栏目数据对象
        ChannelEntity rssEntity;
        JumpModel jumpModel;
        // With no unselected rows the result is an empty list, not null.
        if(list != null && list.size() > 0) {
            boolean flag;
            for(int i = 0, len = list.size(); i < len; i++) {
                rssEntity = new ChannelEntity();
                rssEntity.setRss_id(list.get(i).get(SQLHelper.Column.ID.getName()));
                rssEntity.setName(list.get(i).get(SQLHelper.Column.NAME.getName()));
                rssEntity.setOrderId(Integer.valueOf(list.get(i).get(SQLHelper.Column.ORDERID.getName())));
                rssEntity.setSelected(Integer.valueOf(list.get(i).get(SQLHelper.Column.SELECTED.getName())));
                rssEntity.setCate_id(list.get(i).get(SQLHelper.Column.CATE_ID.getName()));
                rssEntity.setFixed(list.get(i).get(SQLHelper.Column.FIXED.getName()));
                rssEntity.setIsdefault(list.get(i).get(SQLHelper.Column.ISDEFAULT.getName()));
                rssEntity.setSort(list.get(i).get(SQLHelper.Column.SORD.getName()));
                typeDataEntity = new TypeDataEntity();
                typeDataEntity.setAuth(list.get(i).get(SQLHelper.Column.AUTH.getName()));
                typeDataEntity.setBanner_catid(list.get(i).get(SQLHelper.Column.BANNER_CATID.getName()));
                typeDataEntity.setCatid(list.get(i).get(SQLHelper.Column.CATID.getName()));
                typeDataEntity.setCheck(list.get(i).get(SQLHelper.Column.CHECK.getName()));
                typeDataEntity.setLogin(list.get(i).get(SQLHelper.Column.LOGIN.getName()));
                typeDataEntity.setType_id(list.get(i).get(SQLHelper.Column.TYPE_ID.getName()));
                typeDataEntity.setCode(list.get(i).get(SQLHelper.Column.CODE.getName()));
                typeDataEntity.setPosition_id(list.get(i).get(SQLHelper.Column.POSITION_ID.getName()));
                typeDataEntity.setNewsflash_catid(list.get(i).get(SQLHelper.Column.NEWSFLASH_CATID.getName()));
                rssEntity.setType_data(typeDataEntity);
                jumpModel = new JumpModel();
                jumpModel.setSwitch_type(list.get(i).get(SQLHelper.Column.SWITCH_TYPE.getName()));
                jumpModel.setSwitch_value(list.get(i).get(SQLHelper.Column.SWITCH_VALUE.getName()));
                rssEntity.setJump(jumpModel);
                // A linear search looks for a group with this row's CHANNEL_ID. Groups keep the
                // order in which their first row appears, and rows keep query order within a
                // group. Example: rows with channel ids a, b, a give two groups, with a holding
                // the first and third rows.
                flag = false;
                for(int j = 0; j < rssChannelList.size(); j++) {
                    if(rssChannelList.get(j).getCate_id().equals(list.get(i).get(SQLHelper.Column.CHANNEL_ID.getName()))) {
                        rssChannelList.get(j).getLists().add(rssEntity);
                        flag = true;
                        break;
                    }
                }
                if(!flag) {
                    rssChannelEntity = new RssInfo.RssChannelEntity();
                    rssChannelEntity.setCate_id(list.get(i).get(SQLHelper.Column.CHANNEL_ID.getName()));
                    rssChannelEntity.setName(list.get(i).get(SQLHelper.Column.CHANNEL_NAME.getName()));
                    // Assumes a new RssChannelEntity already holds a list that can be added to.
                    rssChannelEntity.getLists().add(rssEntity);
                    rssChannelList.add(rssChannelEntity);
                }
            }
        }
        return rssChannelList;
    }

    /**
     * 保存栏目排序
     */
    public void saveChannelOrder(RssInfo.RssChannelEntity channelEntity, int isSelected) {
        // Copies the group's list before writing, then uses each item's index in that copy as its
        // order.
        ArrayList<ChannelEntity> channelItem = new ArrayList<>();
        for(int j = 0; j < channelEntity.getLists().size(); j++) {
            channelItem.add(channelEntity.getLists().get(j));
        }
        // Auto items are skipped but still take an index, so order ids can have gaps: for [A, auto
        // B, C], A gets 0, C gets 2 and B is not written.
        for(int i = 0;i < channelItem.size(); i++) {
            if(!channelItem.get(i).isAuto()){
                channelItem.get(i).setOrderId(i);
                channelItem.get(i).setSelected(isSelected);
                // Each item is written with the given selected flag and the group's id and name,
                // which is how the read methods regroup it later.
                channelDao.insert(channelItem.get(i),channelEntity.getCate_id(),channelEntity.getName());
            }
        }
    }
}
