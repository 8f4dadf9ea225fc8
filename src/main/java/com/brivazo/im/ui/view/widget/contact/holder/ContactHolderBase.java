/*
 * Holds the view fields shared by the contact row holders, which subclasses extend with their own
 * layout and avatar views.
 */
package com.brivazo.im.ui.view.widget.contact.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ContactHolderBase{
    public TextView content;
    public TextView messageCount;
    public ImageView noMessageCountView;
    public ImageView noDisturbView;
    public TextView lastTime;
    public TextView uname;
    public TextView urole;
    
}
