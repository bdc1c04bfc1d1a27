/*
 * Holds one exchange record from the previous period as plain fields with getters and setters,
 * extending BaseBean, along with the UserInfo of the user it belongs to. Every field except
 * frig_time is kept as a String, including day counts, end times and the weekly rank, so any
 * arithmetic or comparison on them must parse the text first. No method validates or converts a
 * value: each setter stores exactly what it is given, and toString joins the fields into one debug
 * line.
 */
package com.jalrirex.action.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.user.UserInfo;

/**
 * 上期兑换记录
 */
public class LastPointRankBean extends BaseBean {
    private String frig_id;//兑换记录ID
    private String fa_id;//活动ID
    private String fc_id;//分类(栏目)ID
    private String fu_uid;//用户ID
    private String frig_way;//兑换方式
    /**
     * This is the only numeric field, a long, while the related deadline in fa_exchange_end_time
     * is text, so the two cannot be compared without converting one of them.
     */
    private long frig_time;//兑换时间
    private String fa_exchange_end_time;//兑换截止时间
    /**
     * This is stored as text even though it counts days, so a caller computing a deadline from it
     * must parse it and handle null or non-numeric values itself.
     */
    private String fa_exchange_days;//领取期限(单位天)
    private String status;//状态
    private String fa_pic_small;//图片
    private String fa_title;//活动名称
    private String fa_way;//兑换方式
    private String frig_way_info;//兑换信息
    private String frig_end_info;//兑换详情文本
    private String frig_end_mark;//兑换详情标注
    /**
     * This is kept as a String like the other counters, and toString leaves it out, so it does not
     * appear in logged output.
     */
    private String week_rank_number;//本周用户排名

    /**
     * This nested user object stays null until setUser is called, and toString prints it through
     * UserInfo's own toString.
     */
    private UserInfo user;

    public String getFrig_id() {
        return frig_id;
    }

    public void setFrig_id(String frig_id) {
        this.frig_id = frig_id;
    }

    public String getFa_id() {
        return fa_id;
    }

    public void setFa_id(String fa_id) {
        this.fa_id = fa_id;
    }

    public String getFc_id() {
        return fc_id;
    }

    public void setFc_id(String fc_id) {
        this.fc_id = fc_id;
    }

    public String getFu_uid() {
        return fu_uid;
    }

    public void setFu_uid(String fu_uid) {
        this.fu_uid = fu_uid;
    }

    public String getFrig_way() {
        return frig_way;
    }

    public void setFrig_way(String frig_way) {
        this.frig_way = frig_way;
    }

    public long getFrig_time() {
        return frig_time;
    }

    public void setFrig_time(long frig_time) {
        this.frig_time = frig_time;
    }

    public String getFa_exchange_end_time() {
        return fa_exchange_end_time;
    }

    public void setFa_exchange_end_time(String fa_exchange_end_time) {
        this.fa_exchange_end_time = fa_exchange_end_time;
    }

    public String getFa_exchange_days() {
        return fa_exchange_days;
    }

    public void setFa_exchange_days(String fa_exchange_days) {
        this.fa_exchange_days = fa_exchange_days;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFa_pic_small() {
        return fa_pic_small;
    }

    public void setFa_pic_small(String fa_pic_small) {
        this.fa_pic_small = fa_pic_small;
    }

    public String getFa_title() {
        return fa_title;
    }

    public void setFa_title(String fa_title) {
        this.fa_title = fa_title;
    }

    public String getFa_way() {
        return fa_way;
    }

    public void setFa_way(String fa_way) {
        this.fa_way = fa_way;
    }

    public String getFrig_way_info() {
        return frig_way_info;
    }

    public void setFrig_way_info(String frig_way_info) {
        this.frig_way_info = frig_way_info;
    }

    public String getFrig_end_info() {
        return frig_end_info;
    }

    public void setFrig_end_info(String frig_end_info) {
        this.frig_end_info = frig_end_info;
    }

    public String getFrig_end_mark() {
        return frig_end_mark;
    }

    public void setFrig_end_mark(String frig_end_mark) {
        this.frig_end_mark = frig_end_mark;
    }

    public String getWeek_rank_number() {
        return week_rank_number;
    }

    public void setWeek_rank_number(String week_rank_number) {
        this.week_rank_number = week_rank_number;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, quoting each String field in single quotes while
        // frig_time and user are printed bare; a null String field shows up as the word null
        // inside the quotes.
        return "LastPointRankBean{" +
                "frig_id='" + frig_id + '\'' +
                ", fa_id='" + fa_id + '\'' +
                ", fc_id='" + fc_id + '\'' +
                ", fu_uid='" + fu_uid + '\'' +
                ", frig_way='" + frig_way + '\'' +
                ", frig_time=" + frig_time +
                ", fa_exchange_end_time='" + fa_exchange_end_time + '\'' +
                ", fa_exchange_days='" + fa_exchange_days + '\'' +
                ", status='" + status + '\'' +
                ", fa_pic_small='" + fa_pic_small + '\'' +
                ", fa_title='" + fa_title + '\'' +
                ", fa_way='" + fa_way + '\'' +
                ", frig_way_info='" + frig_way_info + '\'' +
                ", frig_end_info='" + frig_end_info + '\'' +
                ", frig_end_mark='" + frig_end_mark + '\'' +
                ", user=" + user +
                '}';
    }
}
