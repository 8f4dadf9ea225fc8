package com.brivazo.base.utils.social;

/** A punch-card component (component 1) to share. */
public class SharePunchCardData extends ComponentShareData {
}
