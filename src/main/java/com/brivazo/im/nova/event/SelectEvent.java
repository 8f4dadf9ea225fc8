/*
 * Does not extend BaseEvent; it only holds the SelectAction given to its constructor.
 */
package com.brivazo.im.nova.event;

public class SelectEvent {

    public SelectEvent(SelectAction action) {
        super();
        this.action = action;
    }

    public enum SelectAction {
        /** 选择 **/
        RELEASE_SELECT,
    }

    private SelectAction action = null;

    public SelectAction getAction() {
        return action;
    }

}
