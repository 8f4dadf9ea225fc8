package com.brivazo.mgjpfbasesdk.suspensionbox;

/**
 * 验证封装类，两个bool值存在以下四种组合:
 * <p/>
 * <table>
 * <tr>
 * <th>需要密码</th>
 * <th>需要密保</th>
 * <th>界面展示</th>
 * </tr>
 * <tr>
 * <td>true</td>
 * <td>true</td>
 * <td>密码验证和密保验证组合</td>
 * </tr>
 * <tr>
 * <td>true</td>
 * <td>false</td>
 * <td>只显示密码验证</td>
 * </tr>
 * <tr>
 * <td>false</td>
 * <td>true</td>
 * <td>只显示密保验证</td>
 * </tr>
 * <tr>
 * <td>false</td>
 * <td>false</td>
 * <td>参数非法</td>
 * </tr>
 * </table>
 * <p/>
 */
public class VerificationInfo {

    /**
     * Both flags are false after the no-arg constructor, which VerifyDialog rejects. At least one
     * must be true before the dialog is built.
     */
    private boolean passwordRequired;
    private boolean smsRequired;

    public VerificationInfo() {
    }

    public VerificationInfo(boolean pwdRequired, boolean smsRequired) {
        this.passwordRequired = pwdRequired;
        this.smsRequired = smsRequired;
    }

    public boolean needPassword() {
        return passwordRequired;
    }

    public boolean isSmsRequired() {
        return smsRequired;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public void setSmsRequired(boolean smsRequired) {
        this.smsRequired = smsRequired;
    }
}
