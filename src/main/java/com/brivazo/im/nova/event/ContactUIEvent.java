/*
 * Carries a contact UI event kind plus three payload holders: a notice push object, toast text
 * with a numeric id and an isShowId flag, and progress visibility with a tips value. Each event
 * builds its own holders when it is constructed. Senders fill the holder that matches the event
 * kind, and receivers read it back through the same getter.
 */
package com.brivazo.im.nova.event;

public class ContactUIEvent extends BaseEvent {

    public enum Event {
        UPDATE_CONTACT_CACHE,
        UPDATE_CONTACT_DB,
        UPDATE_CONTACT_PARTILY,
        CHANGE_PROGRESS_STATE,
        CHANGE_PROGRESS_TIPS,
        SHOW_TOAST_PROMPT,
        CONTACT_NOTICE_NOTIFY,
        CONTACT_SOCIAL_NOTIFY,
        CONTACT_LOCATE_UNREAD,
    }

    private Event event;

    /**
     * The argument must be a ContactUIEvent.Event; any other enum makes the cast throw
     * ClassCastException after the superclass constructor has already run.
     */
    public ContactUIEvent(Enum event) {
        super(event);
        this.event = (Event) event;
    }

    @Override
    public Event getEvent() {
        return event;
    }

    /**
     * These payload classes are non-static inner classes, so each instance is tied to an enclosing
     * event and is normally reached through that event's getters.
     */
    public class ContactNoticeNotify {
        private Object pushObj;

        public Object getPushObj() {
            return pushObj;
        }

        public void setPushObj(Object pushObj) {
            this.pushObj = pushObj;
        }
    }

    public class ShowToast {
        private String tipsStr;
        private int tipsId;
        /**
         * Defaults to false, so a toast set up only with setTipsStr keeps this flag off.
         */
        private boolean isShowId = false;

        public int getTipsId() {
            return tipsId;
        }

        public void setTipsId(int tipsId) {
            this.tipsId = tipsId;
        }

        public String getTipsStr() {
            return tipsStr;
        }

        public void setTipsStr(String tipsStr) {
            this.tipsStr = tipsStr;
        }

        public boolean isShowId() {
            return isShowId;
        }

        public void setIsShowId(boolean isShowId) {
            this.isShowId = isShowId;
        }
    }

    public class ChangeProgress {
        private boolean isShow;
        private int progressTips;

        public int getProgressTips() {
            return progressTips;
        }

        public void setProgressTips(int progressTips) {
            this.progressTips = progressTips;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * These three holders are never null: they are created eagerly and have no setters, so callers
     * change them in place.
     */
    private ContactNoticeNotify mContactNoticeNotify = new ContactNoticeNotify();

    private ShowToast mShowToast = new ShowToast();

    private ChangeProgress mChangeProgress = new ChangeProgress();

    public ContactNoticeNotify getContactNoticeNotify() {
        return mContactNoticeNotify;
    }

    public ShowToast getShowToast() {
        return mShowToast;
    }

    public ChangeProgress getChangeProgress() {
        return mChangeProgress;
    }
}
