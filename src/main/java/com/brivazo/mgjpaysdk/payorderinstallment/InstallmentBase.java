/*
 * Base for types tied to one installment, which keeps that installment's id as an immutable public
 * field.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

public abstract class InstallmentBase {
    public final String installmentId;

    public InstallmentBase(String installmentId) {
        this.installmentId = installmentId;
    }
}
