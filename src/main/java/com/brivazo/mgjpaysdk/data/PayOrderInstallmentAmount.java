package com.brivazo.mgjpaysdk.data;

/**
 * Whether an installment payment can be used for the order's amount, and what its row says.
 */
public class PayOrderInstallmentAmount {
    private boolean enabled;
    private boolean supportStaging;
    private String desc;
    private boolean frozen;
    private String frozenDesc;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSupportStaging() {
        return supportStaging;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public String getFrozenDesc() {
        return frozenDesc;
    }
}
