package com.brivazo.base.utils.social;

/** A note component (component 4) to share, with the words its share carries. */
public class ShareNoteData extends ComponentShareData {
    public String noteShareContent;
}
