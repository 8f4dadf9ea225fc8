package com.brivazo.base.utils.social;

/** A food component (component 5) to share. */
public class ShareFoodData extends ComponentShareData {
}
