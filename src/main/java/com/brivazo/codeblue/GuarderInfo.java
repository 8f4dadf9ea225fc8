package com.brivazo.codeblue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the app hands the repair service about its guard, through the service's intent.
 */
public abstract class GuarderInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
