/*
 * Describes how one user-ranking item at the top of the points screen is drawn: a number and a
 * rank, a title, their colors, and an image with its size and offsets. All values are set and read
 * through plain accessors, except the title color, whose getter passes the stored string through
 * ColorHelper.formatColor on every read. RankPrefs serializes this bean with Gson, so renaming a
 * field changes the stored JSON keys, and data saved earlier then loads without that value.
 */
package com.jalrirex.action.model;

import com.jalrirex.app.base.image.ColorHelper;
import com.jalrirex.app.common.model.BaseBean;

/**
 * 积分顶部用户排名内容
 */
public class PointUserRankBean extends BaseBean {

    private int num;//数目
    private int rank;//位次
    private String title;//标题
    private String title_color;//标题颜色
    private String num_color;//数目颜色
    private String img_url;//图片URL
    private int img_width;//图片的宽度
    private int img_height;//图片的高度
    /**
     * The image offsets are separate from h_offset and v_offset below, which move the title and
     * number, so the image and the text can be positioned independently.
     */
    private int img_h_offset;//图片的水平偏移量
    private int img_v_offset;//图片的垂直偏移量
    private int h_offset;//标题/数量的水平偏移量
    private int v_offset;//标题/数量的垂直偏移量

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the formatted value rather than the raw one, whereas the num_color getter below
     * returns its value unchanged and toString prints the raw title_color.
     */
    public String getTitle_color() {
        return ColorHelper.formatColor(title_color);
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getNum_color() {
        return num_color;
    }

    public void setNum_color(String num_color) {
        this.num_color = num_color;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public int getImg_h_offset() {
        return img_h_offset;
    }

    public void setImg_h_offset(int img_h_offset) {
        this.img_h_offset = img_h_offset;
    }

    public int getImg_v_offset() {
        return img_v_offset;
    }

    public void setImg_v_offset(int img_v_offset) {
        this.img_v_offset = img_v_offset;
    }

    public int getH_offset() {
        return h_offset;
    }

    public void setH_offset(int h_offset) {
        this.h_offset = h_offset;
    }

    public int getV_offset() {
        return v_offset;
    }

    public void setV_offset(int v_offset) {
        this.v_offset = v_offset;
    }

    @Override
    public String toString() {
        // Prints every field as stored, including the unformatted title_color.
        return "PointUserRankBean{" +
                "num=" + num +
                ", rank=" + rank +
                ", title='" + title + '\'' +
                ", title_color='" + title_color + '\'' +
                ", num_color='" + num_color + '\'' +
                ", img_url='" + img_url + '\'' +
                ", img_width=" + img_width +
                ", img_height=" + img_height +
                ", img_h_offset=" + img_h_offset +
                ", img_v_offset=" + img_v_offset +
                ", h_offset=" + h_offset +
                ", v_offset=" + v_offset +
                '}';
    }
}
