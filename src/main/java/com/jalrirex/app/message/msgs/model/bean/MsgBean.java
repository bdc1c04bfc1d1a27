/*
 * Holds one message as a data object with getters and setters and no logic: ids and names of
 * sender and recipient, send time, a read flag, type codes and a nested BodyBean with the
 * displayed content. BodyBean carries title, text, tips, time window, images, a JumpModel target
 * and a locally kept expand/collapse string. MsgJumpinfoBean, nested in BodyBean, holds a switch
 * type with separate values for each platform plus three int flags. The static constants give
 * names to the int and string codes that these fields carry.
 */
package com.jalrirex.app.message.msgs.model.bean;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;

import java.util.List;

public class MsgBean extends BaseBean {

    /**
     * Display labels, listed in the same order as the int type codes 0 to 3 below.
     */
    public static final String MSG_TYPE_SYS_STR = "系统消息";
    public static final String MSG_TYPE_INTERACTION_STR = "互动消息";
    public static final String MSG_TYPE_ACTION_STR = "活动消息";
    public static final String MSG_TYPE_OTHER_STR = "其他消息";

    /**
     * Int type codes, numbered from 0 in the same order as the labels above.
     */
    public static final int MSG_TYPE_SYS = 0;
    public static final int MSG_TYPE_INTERACTION = 1;
    public static final int MSG_TYPE_ACTION = 2;
    public static final int MSG_TYPE_OTHER = 3;

    /**
     * Codes for whether a message can be jumped from. Only 0 and 1 are named.
     */
    public static final int MSG_JUMP_TYPE_CAN_NOT_JUMP = 0;
    public static final int MSG_JUMP_TYPE_COMMENT = 1;

    /**
     * Numeric message id.
     */
    private int id;
    /**
     * Int type code. The MSG_TYPE_* values 0 to 3 are the named codes.
     */
    private int systype;
    private String appid;
    private int uitype;
    private int from_uid;
    private String from_username;
    /**
     * Send time kept as a string, with no parsing in this class.
     */
    private String send_time;
    private int to_uid;
    private String to_username;
    /**
     * Holds the displayed content. It is null until set.
     */
    private BodyBean body;
    /**
     * Read flag. MSG_STATUS_UNREAD (0) and MSG_STATUS_READ (1) are the named values, and 0 is also
     * the default for a new object.
     */
    private int ifreaded;

    public static final int MSG_STATUS_UNREAD = 0;
    public static final int MSG_STATUS_READ = 1;

    /**
     * Named value of -1 for to_uid, next to the real user ids that field otherwise holds.
     */
    public static final int MSG_TO_UID_ALL = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSystype() {
        return systype;
    }

    public void setSystype(int systype) {
        this.systype = systype;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getUitype() {
        return uitype;
    }

    public void setUitype(int uitype) {
        this.uitype = uitype;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public int getIfreaded() {
        return ifreaded;
    }

    public void setIfreaded(int ifreaded) {
        this.ifreaded = ifreaded;
    }

    /**
     * Content part of a message. It also keeps one field, msgExpandStatus, that only tracks its
     * expand/collapse state on the client.
     */
    public static class BodyBean extends BaseBean {

        /**
         * The only two named values for msgExpandStatus.
         */
        public static final String MSG_EXPAND_STATUS_EXPAND = "expand";
        public static final String MSG_EXPAND_STATUS_COLLAPSE = "collapse";

        /**
         * Int ordering value, stored as given.
         */
        private int order;
        /**
         * Start and end times are kept as strings, like send_time.
         */
        private String starttime;
        private String endtime;
        private String title;
        private String message;
        private String tips;
        /**
         * Jump target as a JumpModel. MsgJumpinfoBean below is a separate holder, not the type of
         * this field.
         */
        private JumpModel jump;

        /**
         * Image list. It stays null, not empty, when never set.
         */
        private List<String> img;
        private String uitype_id;
        /**
         * Every new BodyBean starts collapsed until setMsgExpandStatus changes it.
         */
        private String msgExpandStatus = MSG_EXPAND_STATUS_COLLAPSE;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public JumpModel getJump() {
            return jump;
        }

        public void setJump(JumpModel jump) {
            this.jump = jump;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }

        public String getUitype_id() {
            return uitype_id;
        }

        public void setUitype_id(String uitype_id) {
            this.uitype_id = uitype_id;
        }

        public String getMsgExpandStatus() {
            return msgExpandStatus;
        }

        public void setMsgExpandStatus(String msgExpandStatus) {
            this.msgExpandStatus = msgExpandStatus;
        }

        /**
         * Holds jump settings: one switch type with separate Android and iPhone values, plus
         * check, login and auth ints that default to 0.
         */
        public static class MsgJumpinfoBean extends BaseBean {
            private int check;
            private int login;
            private int auth;

            private String switch_type;
            private String switch_value_android;
            private String switch_value_iphone;

            public String getSwitch_type() {
                return switch_type;
            }

            public void setSwitch_type(String switch_type) {
                this.switch_type = switch_type;
            }

            public String getSwitch_value_iphone() {
                return switch_value_iphone;
            }

            public void setSwitch_value_iphone(String switch_value_iphone) {
                this.switch_value_iphone = switch_value_iphone;
            }

            public String getSwitch_value_android() {
                return switch_value_android;
            }

            public void setSwitch_value_android(String switch_value_android) {
                this.switch_value_android = switch_value_android;
            }

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }

            public int getAuth() {
                return auth;
            }

            public void setAuth(int auth) {
                this.auth = auth;
            }
        }

    }

}
