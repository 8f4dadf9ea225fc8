/*
 * Carries the state of one bind-card flow: the business source code, payment ids, the password or
 * its token, the SMS code and, through a private PFCardInfo, the card's own details. Callers fill
 * the public fields and the card setters as the flow goes on, then ask for one of the request
 * maps. Each builder reads the current state when it is called, so a value must be set before the
 * request that needs it is built. Most request choices branch on bizSource alone. The object
 * crosses Android component boundaries as a Parcelable, writing and reading its fields in one
 * fixed order.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfbasesdk.sms.MoneyFormatter;
import com.brivazo.mgjpfbindcard.bindcard.data.PFCardInfo;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;

public class BindCardParams implements Parcelable {
    /**
     * Business source code. The password check, withdraw case, authentication flag, order
     * description, scene and allowed card type below all key on it, and a value none of them lists
     * takes each switch's default.
     */
    public int bizSource;
    public String payId;
    public String partnerId;
    public int modou;
    public String pwd;
    public boolean isFreeSmsCode;
    public String originMobileNum;
    public String inputMoneyInYuan;
    public String transId;
    public String outPayId;
    /**
     * Starts at 1; only 2 counts as the new bind way, and only then does the step presenter show
     * notice as the captcha tip.
     */
    public int bindWay;
    public String notice;
    public String bindKey;
    public String tradeMark;
    public String verifyCode;
    public String passwordToken;
    /**
     * Final and created in the constructor; every card getter and setter below reads or writes
     * this one object.
     */
    private final PFCardInfo cardInfo;
    private Encryptor encryptor;

    public BindCardParams(int bizSource) {
        // 热补丁插桩，防止类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        this.bizSource = bizSource;
        // Strings start empty rather than null, so the isEmpty checks in the request builders and
        // the values handed to the cashier desk start from a known state.
        inputMoneyInYuan = "";
        payId = "";
        pwd = "";
        partnerId = "";
        modou = 0;
        passwordToken = "";
        isFreeSmsCode = false;
        originMobileNum = "";
        transId = "";
        outPayId = "";
        cardInfo = new PFCardInfo();
        tradeMark = "";
        verifyCode = "";
        bindKey = "";
        // The old bind way until a caller sets 2.
        bindWay = 1;
        notice = "";
        // The encryptor is read from BaseComponentHolder when the object is constructed.
        encryptor = BaseComponentHolder.getComponent().getStateHolder();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    protected BindCardParams(Parcel in) {
        bizSource = in.readInt();
        inputMoneyInYuan = in.readString();
        payId = in.readString();
        partnerId = in.readString();
        modou = in.readInt();
        pwd = in.readString();
        passwordToken = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isFreeSmsCode = in.readByte() != 0;
        originMobileNum = in.readString();
        transId = in.readString();
        outPayId = in.readString();
        // PFCardInfo's own class loader is passed so the nested parcelable can be rebuilt.
        cardInfo = in.readParcelable(PFCardInfo.class.getClassLoader());
        verifyCode = in.readString();
        tradeMark = in.readString();
        bindKey = in.readString();
        bindWay = in.readInt();
        notice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bizSource);
        dest.writeString(inputMoneyInYuan);
        dest.writeString(payId);
        dest.writeString(partnerId);
        dest.writeInt(modou);
        dest.writeString(pwd);
        dest.writeString(passwordToken);
        dest.writeByte((byte) (isFreeSmsCode ? 1 : 0));
        dest.writeString(originMobileNum);
        dest.writeString(transId);
        dest.writeString(outPayId);
        dest.writeParcelable(cardInfo, flags);
        dest.writeString(verifyCode);
        dest.writeString(tradeMark);
        dest.writeString(bindKey);
        dest.writeInt(bindWay);
        dest.writeString(notice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isUsingNewBindWay() {
        return bindWay == 2;
    }

    public boolean isRealName() {
        return cardInfo.isRealName;
    }

    public boolean isCreditCard() {
        return cardInfo.isCreditCard();
    }

    public boolean isInputPwdNeeded() {
        // True only for bizSource 7, 4 or 6.
        return (bizSource == 7) || (bizSource == 4)
                || (bizSource == 6);
    }

    @StringRes
    public int getCardTypeDesResId() {
        return cardInfo.getCardTypeDesResId();
    }

    public String getEffectMonth() {
        return cardInfo.getEffectMonth();
    }

    public String getEffectYear() {
        return cardInfo.getEffectYear();
    }

    public String getCardNo() {
        return cardInfo.cardNo;
    }

    public int getCardType() {
        return cardInfo.cardType;
    }

    public String getCertNo() {
        return cardInfo.certNo;
    }

    public String getCardHolderName() {
        return cardInfo.cardHolderName;
    }

    public String getBankId() {
        return cardInfo.bankId;
    }

    public String getBankName() {
        return cardInfo.bankName;
    }

    public String getBankLogo() {
        return cardInfo.bankLogo;
    }

    public String getBankColor() {
        return cardInfo.bankColor;
    }

    public String getMobile() {
        return cardInfo.mobile;
    }

    public String getSecNo() {
        return cardInfo.secNo;
    }

    public void setSecNo(String secNo) {
        cardInfo.secNo = secNo;
    }

    public void setExpiry(String expiry) {
        cardInfo.effectMonthAndYear = expiry;
    }

    public void setIsRealName(boolean isRealName) {
        cardInfo.isRealName = isRealName;
    }

    public void setCardHolderName(String cardHolderName) {
        cardInfo.cardHolderName = cardHolderName;
    }

    public void setCertNo(String certNo) {
        cardInfo.certNo = certNo;
    }

    public void setCreditCardInfo(String secNo, String expiry) {
        cardInfo.secNo = secNo;
        cardInfo.effectMonthAndYear = expiry;
    }

    public void setBankId(String bankId) {
        cardInfo.bankId = bankId;
    }

    public void setBankLogo(String bankLogo) {
        cardInfo.bankLogo = bankLogo;
    }

    public void setBankColor(String bankColor) {
        cardInfo.bankColor = bankColor;
    }

    public void setBankName(String bankName) {
        cardInfo.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        cardInfo.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        cardInfo.cardType = cardType;
    }

    public void setMobile(String mobile) {
        cardInfo.mobile = mobile;
    }

    /**
     * Example: bizSource 2 with inputMoneyInYuan "10" gives amount from
     * MoneyFormatter.formatYuanToCent("10"), authRecharge "true" and orderDesc "2". bizSource 4
     * with an empty amount gives only orderDesc "1".
     */
    public HashMap<String, String> getRequestPayIdParams() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(inputMoneyInYuan)) {
            params.put("amount", MoneyFormatter.formatYuanToCent(inputMoneyInYuan));
        }
        if (isAuthenticationSource()) {
            params.put("authRecharge", String.valueOf(true));
        }
        params.put("orderDesc", getOrderDesc());
        return params;
    }

    public HashMap<String, String> getAuthPreParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", getCardNo());
        // This sends the type allowed for the source, not the card's own type from getCardType.
        params.put("cardType", String.valueOf(getAllowedCardType()));
        return params;
    }

    public HashMap<String, String> getPreParams() {
        // The cashier desk builds the base map from payId, the card number, an empty string, modou
        // and partnerId; the scene and the card-type limit are added on top of it.
        HashMap<String, String> params = BaseComponentHolder.getComponent().getCashierDesk()
                .buildBindParams(payId, getCardNo(), "", modou, partnerId);
        String scene = getShortcutNCPScene();
        // For sources 4, 6, 7 and unlisted ones the scene is empty, so the key is left out rather
        // than sent blank.
        if (!TextUtils.isEmpty(scene)) {
            params.put("shortcutNCPScene", scene);
        }
        params.put("cardTypeLimit", String.valueOf(getAllowedCardType()));
        return params;
    }

    public HashMap<String, String> getSendSmsParams(String safeInfo) {
        HashMap<String, String> params = BaseComponentHolder.getComponent().getCashierDesk()
                .buildCardParams(payId, outPayId, tradeMark, safeInfo,
                getCertNo(), getCardHolderName(), getBankId(), getCardType(), getMobile(),
                getCardNo(), getSecNo(), getEffectYear(), getEffectMonth());

        // bindKey goes in only when it is non-empty.
        if (!StringUtils2.isEmpty(bindKey)) {
            params.put("bindKey", bindKey);
        }
        // Example: bizSource 3 or 5 sends withdrawCase "1"; any other source sends "0".
        params.put("withdrawCase", isWithdrawCase() ? "1" : "0");
        return params;
    }

    public HashMap<String, String> getSubmitParams(String safeInfo) {
        // The card's fields as the SMS request sends them, with the code and the password (its
        // token, or the password encrypted with safeInfo).
        HashMap<String, String> params = BaseComponentHolder.getComponent().getCashierDesk()
                .buildCardParams(payId, outPayId, tradeMark, safeInfo, getCertNo(),
                getCardHolderName(), getBankId(), getCardType(), getMobile(), getCardNo(),
                getSecNo(), getEffectYear(), getEffectMonth());
        params.put("isFreeSmsCode", isFreeSmsCode ? "1" : "0");
        if (!StringUtils2.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        // A non-empty passwordToken wins. pwd is encrypted and sent only when there is no token,
        // and neither key is sent when both are empty.
        if (!StringUtils2.isEmpty(passwordToken)) {
            params.put("passwordToken", passwordToken);
        } else if (!StringUtils2.isEmpty(pwd)) {
            params.put("pwd", PwdService.encryptPwd(pwd, safeInfo));
        }
        if (!StringUtils2.isEmpty(bindKey)) {
            params.put("bindKey", bindKey);
        }
        params.put("withdrawCase", isWithdrawCase() ? "1" : "0");
        return params;
    }

    public boolean isWithdrawCase() {
        return bizSource == 3
                || bizSource == 5;
    }

    public boolean isAuthenticationSource() {
        // Every source except 4 and 6 counts as authentication, unlisted values included.
        return !(bizSource == 4
                || bizSource == 6);
    }

    public String getOrderDesc() {
        // Defaults to "3"; only 4 maps to "1" and 2 to "2".
        String orderDesc = "3";
        switch (bizSource) {
            case 4:
                orderDesc = "1";
                break;
            case 2:
                orderDesc = "2";
                break;
            default:
                break;
        }
        return orderDesc;
    }

    /**
     * 预下单参数中的 shortcutNCPScene 场景码.
     */
    public String getShortcutNCPScene() {
        // Example: bizSource 5 gives "addbankcard", 2 gives "realname", and 7 gives an empty
        // scene, which getPreParams then leaves out.
        String scene = "";
        switch (bizSource) {
            case 1:
            case 3:
            case 5:
            case 8:
                scene = "addbankcard";
                break;
            case 2:
                scene = "realname";
                break;
            case 4:
            case 6:
            case 7:
                scene = "";
                break;
            default:
                break;
        }
        return scene;
    }

    public int getAllowedCardType() {
        // Sources 3 through 6 give 1 and all others give 0. The value feeds cardType in
        // getAuthPreParams and cardTypeLimit in getPreParams.
        int cardType = 0;
        switch (bizSource) {
            case 3:
            case 4:
            case 5:
            case 6:
                cardType = 1;
                break;
            default:
                break;
        }
        return cardType;
    }

    /**
     * Rebuilds instances through the Parcel constructor; Android looks up this static CREATOR
     * field to unparcel a Parcelable.
     */
    public static final Creator<BindCardParams> CREATOR = new Creator<BindCardParams>() {
        {
            // 热补丁插桩，防止类被预校验
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }

        @Override
        public BindCardParams createFromParcel(Parcel in) {
            return new BindCardParams(in);
        }

        @Override
        public BindCardParams[] newArray(int size) {
            return new BindCardParams[size];
        }
    };
}
