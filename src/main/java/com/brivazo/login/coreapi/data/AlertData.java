package com.brivazo.login.coreapi.data;

/**
 * A question the backend asks before it goes on (the phone is bound to another account, ...):
 * a title, a message and up to two buttons; a button's action 1 goes to login, 2 confirms with
 * confirmToken, 3 closes.
 */
public class AlertData {
    public String title;
    public String message;
    public String confirmToken;
    private Button[] buttons;

    public static class Button {
        public String text;
        public int action;
    }

    public Button[] getButtons() {
        return buttons == null ? new Button[0] : buttons;
    }
}
