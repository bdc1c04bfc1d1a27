/*
 * Holds one area or menu entry as a plain data object: thirteen text or untyped fields plus a
 * nested TypeDataEntity and JumpModel, each reached only through its own getter and setter pair.
 * Nothing is validated, defaulted or derived, so every field stays null until a setter or parser
 * fills it. The accessor names repeat the snake_case field names as they stand, and toString
 * prints all fifteen fields for logging.
 */
package com.jalrirex.official.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.TypeDataEntity;

public class AreaInfoBean extends BaseBean {
    private String menu_id;
    private String name;
    private String block_id;
    /**
     * os and version are typed Object, so they accept whatever value a caller or parser puts
     * there; any cast on read is up to the reader because nothing here fixes their type.
     */
    private Object os;
    private Object version;
    private String type_id;
    private String pid;
    private String icon;
    private String icon_selected;
    private String background;
    private String landing_screen_background;
    /**
     * sort is kept as text, so comparing two values as strings orders "10" before "9"; a numeric
     * order needs the values parsed first.
     */
    private String sort;
    private String area_code;

    /**
     * type_data and jump are nested objects, and their setters store the given instance by
     * reference.
     */
    private TypeDataEntity type_data;

    private JumpModel jump;

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public Object getOs() {
        return os;
    }

    public void setOs(Object os) {
        this.os = os;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_selected() {
        return icon_selected;
    }

    public void setIcon_selected(String icon_selected) {
        this.icon_selected = icon_selected;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLanding_screen_background() {
        return landing_screen_background;
    }

    public void setLanding_screen_background(String landing_screen_background) {
        this.landing_screen_background = landing_screen_background;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public TypeDataEntity getType_data() {
        return type_data;
    }

    public void setType_data(TypeDataEntity type_data) {
        this.type_data = type_data;
    }

    public JumpModel getJump() {
        return jump;
    }

    public void setJump(JumpModel jump) {
        this.jump = jump;
    }

    @Override
    public String toString() {
        // os, version, type_data and jump are appended without quotes, so a null prints as null
        // and a nested object prints through its own toString; every other field is wrapped in
        // single quotes.
        return "AreaInfoBean{" +
                "menu_id='" + menu_id + '\'' +
                ", name='" + name + '\'' +
                ", block_id='" + block_id + '\'' +
                ", os=" + os +
                ", version=" + version +
                ", type_id='" + type_id + '\'' +
                ", pid='" + pid + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_selected='" + icon_selected + '\'' +
                ", background='" + background + '\'' +
                ", landing_screen_background='" + landing_screen_background + '\'' +
                ", sort='" + sort + '\'' +
                ", area_code='" + area_code + '\'' +
                ", type_data=" + type_data +
                ", jump=" + jump +
                '}';
    }
}
