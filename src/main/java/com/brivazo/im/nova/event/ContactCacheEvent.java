/*
 * Event that drives updates to the contact cache, progress display and prompts. The constructor
 * always creates a payload, a progress state and a prompt holder, so their getters never return
 * null and senders fill in only the holder that fits the action. The three holders are inner
 * classes, so each one belongs to a single event.
 */
package com.brivazo.im.nova.event;

public class ContactCacheEvent extends BaseEvent {

    public enum ContactAction {
        /** 更新联系人缓存 **/
        UPDATE_CONTACT_CACHE,
        /** 更新联系人数据库 **/
        UPDATE_CONTACT_DB,
        /** 部分更新联系人缓存 **/
        UPDATE_CONTACT_PARTILY,
        /** 更新联系人进度条状态 **/
        CHANGE_PROGRESS_STATE,
        /** 更新联系人进度条提示 **/
        CHANGE_PROGRESS_TIPS,
        /** 显示错误提示 **/
        SHOW_TOAST_PROMPT,
        /** 处理公告推送 **/
        CONTACT_NOTICE_NOTIFY,
        /** 处理社交推送 **/
        CONTACT_SOCIAL_NOTIFY,
        /** 定位到最早一条未读消息  **/
        CONTACT_LOCATE_UNREAD;
    }

    private ContactAction action;

    private ContactPayload payload;

    private ProgressState progress;

    private ContactPrompt prompt;

    /**
     * The parameter is declared as Enum, but the cast requires a ContactAction; any other enum
     * throws ClassCastException.
     */
    public ContactCacheEvent(Enum eventType) {
        super(eventType);
        payload = new ContactPayload();
        progress = new ProgressState();
        prompt = new ContactPrompt();
        action = (ContactAction) eventType;
    }

    public ContactAction getAction() {
        return action;
    }

    public ContactPayload getPayload() {
        return payload;
    }

    public ProgressState getProgress() {
        return progress;
    }

    public ContactPrompt getPrompt() {
        return prompt;
    }

    /**
     * Starts with progress 0, tips null and visible false.
     */
    public class ProgressState {
        private int progress;

        private String tips;
        private boolean visible = false;

        public ProgressState() {
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

    }

    @Override
    public Enum getEventType() {
        return getAction();
    }

    /**
     * Holds an untyped value whose meaning depends on the event's action.
     */
    public class ContactPayload {
        private Object value;

        public ContactPayload() {
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

    }

    /**
     * Starts with code 0 and isShow false until the setters change them.
     */
    public class ContactPrompt {
        private int promptCode;
        private boolean isShow;

        public ContactPrompt() {

        }

        public int getPromptCode() {
            return promptCode;
        }

        public void setPromptCode(int promptCode) {
            this.promptCode = promptCode;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

    }

}
