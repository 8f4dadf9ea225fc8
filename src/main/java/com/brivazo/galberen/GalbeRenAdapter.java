/*
 * Adapter base that must also expose each position's BaseGalbeRenItem through getItem.
 */
package com.brivazo.galberen;

import android.support.v7.widget.RecyclerView;

public abstract class GalbeRenAdapter extends RecyclerView.Adapter {

    public abstract BaseGalbeRenItem getItem(int position);
}
