/*
 * Describes one ad space and the ads placed in it: the space's id, number, name and note, plus a
 * list of AdMListBean entries, each with display, platform, status and link data and its own list
 * of AdMTimeBean time windows. All three levels only hold values and check nothing, so each value
 * read back is exactly what was last set. Lists are handed out by reference, so edits through a
 * returned list change the bean. Int and long fields read 0 until set.
 */
package com.jalrirex.app.common.model;

import java.util.List;

public class AdBean extends BaseBean {

    /**
     * 针对给APP返回的广告位id号
     */
    private int advertisingSpaceId;
    /**
     * 广告位编号
     */
    private String advertisingSpaceNumber;
    /**
     * 广告位名称
     */
    private String advertisingSpaceName;

    private String note;
    /**
     * Null until setAdMList is called; no empty list is put in its place.
     */
    private List<AdMListBean> adMList;

    public int getAdvertisingSpaceId() {
        return advertisingSpaceId;
    }

    public void setAdvertisingSpaceId(int advertisingSpaceId) {
        this.advertisingSpaceId = advertisingSpaceId;
    }

    public String getAdvertisingSpaceNumber() {
        return advertisingSpaceNumber;
    }

    public void setAdvertisingSpaceNumber(String advertisingSpaceNumber) {
        this.advertisingSpaceNumber = advertisingSpaceNumber;
    }

    public String getAdvertisingSpaceName() {
        return advertisingSpaceName;
    }

    public void setAdvertisingSpaceName(String advertisingSpaceName) {
        this.advertisingSpaceName = advertisingSpaceName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<AdMListBean> getAdMList() {
        return adMList;
    }

    public void setAdMList(List<AdMListBean> adMList) {
        this.adMList = adMList;
    }

    /**
     * Static nested, so instances exist without an enclosing AdBean; one element of the adMList
     * list.
     */
    public static class AdMListBean {

        private int advertisingManagementId;
        /**
         * displayForm, platform, status, overNumber, deliverStatus and putTimeFlag are bare ints
         * whose codes are not checked here; an unset field reads 0, the same as an explicit 0.
         */
        private int displayForm;
        private int platform;
        private String officeId;
        private int status;
        private int overNumber;
        private int deliverStatus;
        /**
         * Typed as Object, so any value can be stored and callers must test its runtime type
         * before casting.
         */
        private Object detail;
        private String url;
        private String target;
        private int putTimeFlag;
        private String imageUrl;
        private String amanagementName;
        /**
         * Null until set; holds the time windows listed for this entry.
         */
        private List<AdMTimeBean> adMTime;

        /**
         * Link target carried as a JumpModel; null until set.
         */
        private JumpModel jump;

        public int getAdvertisingManagementId() {
            return advertisingManagementId;
        }

        public void setAdvertisingManagementId(int advertisingManagementId) {
            this.advertisingManagementId = advertisingManagementId;
        }

        public int getDisplayForm() {
            return displayForm;
        }

        public void setDisplayForm(int displayForm) {
            this.displayForm = displayForm;
        }

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public String getOfficeId() {
            return officeId;
        }

        public void setOfficeId(String officeId) {
            this.officeId = officeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOverNumber() {
            return overNumber;
        }

        public void setOverNumber(int overNumber) {
            this.overNumber = overNumber;
        }

        public int getDeliverStatus() {
            return deliverStatus;
        }

        public void setDeliverStatus(int deliverStatus) {
            this.deliverStatus = deliverStatus;
        }

        public Object getDetail() {
            return detail;
        }

        public void setDetail(Object detail) {
            this.detail = detail;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public int getPutTimeFlag() {
            return putTimeFlag;
        }

        public void setPutTimeFlag(int putTimeFlag) {
            this.putTimeFlag = putTimeFlag;
        }

        public JumpModel getJump() {
            return jump;
        }

        public void setJump(JumpModel jump) {
            this.jump = jump;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAmanagementName() {
            return amanagementName;
        }

        public void setAmanagementName(String amanagementName) {
            this.amanagementName = amanagementName;
        }

        public List<AdMTimeBean> getAdMTime() {
            return adMTime;
        }

        public void setAdMTime(List<AdMTimeBean> adMTime) {
            this.adMTime = adMTime;
        }

        /**
         * Static nested inside AdMListBean, so it can be built without an enclosing instance.
         */
        public static class AdMTimeBean {

            /**
             * Object here, unlike the int field of the same name in AdMListBean, so matching a
             * window to its entry needs a type check or conversion.
             */
            private Object advertisingManagementId;
            /**
             * Bare long values with no ordering check between startTime and endTime; both read 0
             * when unset.
             */
            private long startTime;
            private long endTime;
            /**
             * An int flag with no range check; 0 when unset.
             */
            private int isPutTime;
            /**
             * dropHours and timeMarket are Object too and keep whatever value was set.
             */
            private Object dropHours;
            private Object timeMarket;

            public Object getAdvertisingManagementId() {
                return advertisingManagementId;
            }

            public void setAdvertisingManagementId(Object advertisingManagementId) {
                this.advertisingManagementId = advertisingManagementId;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getIsPutTime() {
                return isPutTime;
            }

            public void setIsPutTime(int isPutTime) {
                this.isPutTime = isPutTime;
            }

            public Object getDropHours() {
                return dropHours;
            }

            public void setDropHours(Object dropHours) {
                this.dropHours = dropHours;
            }

            public Object getTimeMarket() {
                return timeMarket;
            }

            public void setTimeMarket(Object timeMarket) {
                this.timeMarket = timeMarket;
            }
        }
    }
}
