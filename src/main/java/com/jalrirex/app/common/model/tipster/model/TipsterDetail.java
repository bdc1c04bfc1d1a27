/*
 * Models one reported event with its descriptive strings, its reply, process and like lists, and a
 * parsed list of attached files. Most accessors just store and return fields; the one derived
 * value is fileList, which setFile_path rebuilds by calling sortFilePath whenever a path string is
 * assigned. sortFilePath splits the comma-joined paths into FileItem objects, tags each as video
 * or image through ScreenUtils2.isVideo, and sort orders them by type. Because fileList is public
 * and also has its own setter, whichever of setFile_path or setFileList runs last decides its
 * content.
 */
package com.jalrirex.app.common.model.tipster.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TipsterDetail extends BaseBean{
    private String id;
    private String id_96110;
    private String title;
    private String begin_date;
    private String end_date;
    private String people_name;
    private String sex;
    private String address;
    private String phone;
    private String event_describe;
    /**
     * Comma-separated list of file paths; assign it through setFile_path so that fileList is
     * rebuilt, because direct assignment inside the class skips that step.
     */
    private String file_path;
    private String event_status;
    private String event_souce;
    private String is_call_back;
    private String is_contact_back;
    private String check_status;
    private String add_com_body_status;
    private String event_type;
    private String report_time;
    private String update_time;
    /**
     * Reply entries; each ReplyDetailBean may hold further ReplyDetailBean entries under
     * undertakeDepartList, so this can form a tree.
     */
    private List<ReplyDetailBean> replyList;

    private String zan_num;
    private String review_num;
    private String allow_comment;
    private String allow_audio_comment;
    private String allow_video_comment;

    /**
     * Kept as an int, unlike zan_num and review_num, which are strings; it is 0 until set.
     */
    private int is_zan;
    private String url;
    private String report_notice;
    private String event_souce_name;
    private String event_status_name;
    private String report_reply;

    private List<ProcessBean> process;
    private List<ZanListBean> zan_list;
    /**
     * Filled by sortFilePath from file_path, by setFileList, or by direct assignment because it is
     * public; it stays null until one of these runs.
     */
    public List<FileItem> fileList;

    /**
     * Getters in this class return fields as stored, with no null-to-empty conversion, so an unset
     * field comes back null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_96110() {
        return id_96110;
    }

    public void setId_96110(String id_96110) {
        this.id_96110 = id_96110;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPeople_name() {
        return people_name;
    }

    public void setPeople_name(String people_name) {
        this.people_name = people_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEvent_describe() {
        return event_describe;
    }

    public void setEvent_describe(String event_describe) {
        this.event_describe = event_describe;
    }

    public String getFile_path() {
        return file_path;
    }

    /**
     * Storing the path and rebuilding fileList happen together so the two stay in step; if
     * setFileList is called afterwards, it replaces this derived list.
     */
    public void setFile_path(String file_path) {
        this.file_path = file_path;
        sortFilePath();//排序
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getEvent_souce() {
        return event_souce;
    }

    public void setEvent_souce(String event_souce) {
        this.event_souce = event_souce;
    }

    public String getIs_call_back() {
        return is_call_back;
    }

    public void setIs_call_back(String is_call_back) {
        this.is_call_back = is_call_back;
    }

    public String getIs_contact_back() {
        return is_contact_back;
    }

    public void setIs_contact_back(String is_contact_back) {
        this.is_contact_back = is_contact_back;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getAdd_com_body_status() {
        return add_com_body_status;
    }

    public void setAdd_com_body_status(String add_com_body_status) {
        this.add_com_body_status = add_com_body_status;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getReview_num() {
        return review_num;
    }

    public void setReview_num(String review_num) {
        this.review_num = review_num;
    }

    public String getAllow_comment() {
        return allow_comment;
    }

    public void setAllow_comment(String allow_comment) {
        this.allow_comment = allow_comment;
    }

    public String getAllow_audio_comment() {
        return allow_audio_comment;
    }

    public void setAllow_audio_comment(String allow_audio_comment) {
        this.allow_audio_comment = allow_audio_comment;
    }

    public String getAllow_video_comment() {
        return allow_video_comment;
    }

    public void setAllow_video_comment(String allow_video_comment) {
        this.allow_video_comment = allow_video_comment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReport_notice() {
        return report_notice;
    }

    public void setReport_notice(String report_notice) {
        this.report_notice = report_notice;
    }

    public String getEvent_souce_name() {
        return event_souce_name;
    }

    public void setEvent_souce_name(String event_souce_name) {
        this.event_souce_name = event_souce_name;
    }

    public String getEvent_status_name() {
        return event_status_name;
    }

    public void setEvent_status_name(String event_status_name) {
        this.event_status_name = event_status_name;
    }

    public int getIs_zan() {
        return is_zan;
    }

    public void setIs_zan(int is_zan) {
        this.is_zan = is_zan;
    }

    public List<ProcessBean> getProcess() {
        return process;
    }

    public void setProcess(List<ProcessBean> process) {
        this.process = process;
    }

    public List<ZanListBean> getZan_list() {
        return zan_list;
    }

    public void setZan_list(List<ZanListBean> zan_list) {
        this.zan_list = zan_list;
    }

    public List<FileItem> getFileList() {
        return fileList;
    }

    /**
     * Sets the list directly with no sorting, so a list passed here keeps the caller's order and
     * replaces any list built from file_path.
     */
    public void setFileList(List<FileItem> fileList) {
        this.fileList = fileList;
    }

    public String getReport_reply() {
        return report_reply;
    }

    public void setReport_reply(String report_reply) {
        this.report_reply = report_reply;
    }

    public List<ReplyDetailBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyDetailBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * 排序文件url，并赋值给成员变量fileList
     */
    public void sortFilePath() {
        // When CheckUtil.isValidString rejects file_path, this returns before touching fileList,
        // so a list from an earlier call or from setFileList is kept, not cleared.
        if(!CheckUtil.isValidString(file_path))return;
        // String.split drops trailing empty pieces but keeps inner ones, so "a,,b" gives three
        // entries, and the middle one is an empty path that still becomes a FileItem.
        String[] ss = file_path.split(",");
        List<FileItem> list = new ArrayList<>();
        for (String s : ss) {
            FileItem fileItem = new FileItem();
            // The path is stored exactly as split, with no trimming, so spaces around commas stay
            // part of the path.
            fileItem.setFilePath(s);
            // Each path is classified once here; anything isVideo does not report as video is
            // marked as an image, so this loop produces no third type.
            fileItem.setFileType(ScreenUtils2.isVideo(s) ? FileItem.FILE_TYPE_VIDEO : FileItem.FILE_TYPE_IMAGE);
            list.add(fileItem);
        }

        // Worked case: paths p1,p2,p3 where isVideo is true only for p2 give types 2,1,2; sorting
        // yields p2, p1, p3, with videos first and images in their original order.
        sort(list);
        // fileList is replaced by the new list rather than merged, so any previous list is dropped
        // each time a valid path string is parsed.
        this.fileList = list;
    }

    /**
     * 文件排序
     * @param list
     */
    private void sort(List<FileItem> list) {
        // Returns early when CheckUtil.isValidList rejects the list, leaving its order untouched.
        if(!CheckUtil.isValidList(list))return;
        // Collections.sort is stable, so items with equal type keep the order they had in
        // file_path.
        Collections.sort(list, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem fileItem, FileItem t1) {
                // Sorts in ascending fileType order: FILE_TYPE_VIDEO (1) comes before
                // FILE_TYPE_IMAGE (2), and an item left at the int default 0 would sort ahead of
                // both.
                return new Integer(fileItem.getFileType()).compareTo(new Integer(t1.getFileType()));
            }
        });
    }

    /**
     * One attached file: a single path taken from file_path and its type code.
     */
    public static class FileItem{
        /**
         * The numeric values matter: the ascending comparator in sort relies on video being
         * smaller than image to list videos first.
         */
        public static final int FILE_TYPE_VIDEO = 1;
        public static final int FILE_TYPE_IMAGE = 2;

        private String filePath;
        private int fileType;//文件类型：1视频 2图片

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }
    }

    /**
     * One entry of zan_list, holding a user id and an avatar string as received.
     */
    public static class ZanListBean {

        private String userid;
        private String avatar;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * One reply record; undertakeDepartList nests more records of this same type, so code walking
     * it has to handle depth and null lists.
     */
    public static class ReplyDetailBean {
        private String processing_result_detail;
        private String processing_opinion;
        private String departName;
        private int id;
        private String processing_result_type;
        private String reply_date;
        private List<ReplyDetailBean> undertakeDepartList;

        public String getProcessing_result_detail() {
            return processing_result_detail;
        }

        public void setProcessing_result_detail(String processing_result_detail) {
            this.processing_result_detail = processing_result_detail;
        }

        public String getProcessing_opinion() {
            return processing_opinion;
        }

        public void setProcessing_opinion(String processing_opinion) {
            this.processing_opinion = processing_opinion;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProcessing_result_type() {
            return processing_result_type;
        }

        public void setProcessing_result_type(String processing_result_type) {
            this.processing_result_type = processing_result_type;
        }

        public String getReply_date() {
            return reply_date;
        }

        public void setReply_date(String reply_date) {
            this.reply_date = reply_date;
        }

        public String getDepartName() {
            return departName;
        }

        public void setDepartName(String departName) {
            this.departName = departName;
        }

        public List<ReplyDetailBean> getUndertakeDepartList() {
            return undertakeDepartList;
        }

        public void setUndertakeDepartList(List<ReplyDetailBean> undertakeDepartList) {
            this.undertakeDepartList = undertakeDepartList;
        }
    }

    /**
     * One step in the process list; workOrder is typed as Object, so it holds whatever was
     * assigned and callers must cast or inspect it.
     */
    public static class ProcessBean {

        private int id;
        private String createDate;
        private String text;
        private Object workOrder;
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Object getWorkOrder() {
            return workOrder;
        }

        public void setWorkOrder(Object workOrder) {
            this.workOrder = workOrder;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
