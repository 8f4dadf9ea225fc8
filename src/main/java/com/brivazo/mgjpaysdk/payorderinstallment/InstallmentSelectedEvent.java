/*
 * Bus event carrying the picked installment. Its id comes from the item, and equality and hash
 * delegate to the item, so events for equal items are equal.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.InstallmentItem;

public class InstallmentSelectedEvent extends InstallmentBase {
    public final InstallmentItem item;

    public InstallmentSelectedEvent(InstallmentItem item) {
        // A null item throws NullPointerException here.
        super(item.installmentId);
        this.item = item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstallmentSelectedEvent that = (InstallmentSelectedEvent) o;

        return item.equals(that.item);

    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }
}
