package com.brivazo.mgjpaysdk.data.keeper;

import com.brivazo.config.ConfigValue;

/**
 * The declaration that Alipay payments must carry, as the pay platform's remote config gives it
 * (empty when it gives none).
 */
public class AliPayDeclarationHolder {
    public static String getRequireDeclaration() {
        return new ConfigValue<>("MGJPF", "AliPay_RequireDeclaration", String.class, "").getValue();
    }
}
