/*
 * One government-affairs category: its id, name, image path and whether it is a leaf with no
 * subcategories. The leaf flag is read through is_last_level() and written through setLast_level,
 * and it stays false when unset.
 */
package com.jalrirex.gov.model;

/**
 * 政务分类
 */
public class GovAffairCategoryBean extends GovBaseBean {

    /**
     * An id held as text, so it is compared as a string, not as a number.
     */
    private String catid;
    private String catname;
    private String mob_image;
    private boolean last_level;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getMob_image() {
        return mob_image;
    }

    public void setMob_image(String mob_image) {
        this.mob_image = mob_image;
    }

    public boolean is_last_level() {
        return last_level;
    }

    public void setLast_level(boolean last_level) {
        this.last_level = last_level;
    }

}
