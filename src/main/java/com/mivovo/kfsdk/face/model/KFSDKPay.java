/*
 * Order data for a payment: thirteen string fields with getters and setters, each starting as ""
 * so that an unset field is empty rather than null. valid() checks ten of them in a fixed order
 * and returns the message for the first missing one, or null when all ten are present. nickName,
 * notify and level are never checked.
 */
package com.mivovo.kfsdk.face.model;

public final class KFSDKPay {
    private String userId = "";
    private String serverName = "";
    private String serverId = "";
    private String mhtOrderName = "";
    private String mhtOrderDetail = "";
    private String mhtCurrencyType = "";
    /**
     * Kept as a string; valid() only checks that it is non-empty, not that it is a number.
     */
    private String mhtOrderAmt = "";
    private String consumerId = "";
    private String consumerName = "";
    private String mhtCurrency = "";
    /**
     * This field and the two below are optional, since valid() skips them.
     */
    private String nickName = "";
    private String notify = "";
    private String level = "";

    public final String getUserId() {
        return userId;
    }

    /**
     * Setters accept null; valid() treats null the same as "" for the required fields.
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerId() {
        return serverId;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final String getMhtOrderName() {
        return mhtOrderName;
    }

    public final void setMhtOrderName(String mhtOrderName) {
        this.mhtOrderName = mhtOrderName;
    }

    public final String getMhtOrderDetail() {
        return mhtOrderDetail;
    }

    public final void setMhtOrderDetail(String mhtOrderDetail) {
        this.mhtOrderDetail = mhtOrderDetail;
    }

    public final String getMhtCurrencyType() {
        return mhtCurrencyType;
    }

    public final void setMhtCurrencyType(String mhtCurrencyType) {
        this.mhtCurrencyType = mhtCurrencyType;
    }

    public final String getMhtOrderAmt() {
        return mhtOrderAmt;
    }

    public final void setMhtOrderAmt(String mhtOrderAmt) {
        this.mhtOrderAmt = mhtOrderAmt;
    }

    public final String getConsumerId() {
        return consumerId;
    }

    public final void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public final String getConsumerName() {
        return consumerName;
    }

    public final void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public final String getMhtCurrency() {
        return mhtCurrency;
    }

    public final void setMhtCurrency(String mhtCurrency) {
        this.mhtCurrency = mhtCurrency;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getNotify() {
        return notify;
    }

    public final void setNotify(String notify) {
        this.notify = notify;
    }

    public final String getLevel() {
        return level;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    /**
     * 支付服务器需要的字段都已填写时返回 null，否则返回第一个缺少字段的提示
     */
    public final String valid() {
        // Each row pairs the name shown in the message with the value read when valid() runs; row
        // order decides which missing field is reported.
        String[][] required = {{"userId", userId}, {"serverName", serverName}, {"serverId", serverId},
                {"mhtOrderName", mhtOrderName}, {"mhtOrderDetail", mhtOrderDetail},
                {"mhtCurrencyType", mhtCurrencyType}, {"mhtOrderAmt", mhtOrderAmt},
                {"consumerId", consumerId}, {"consumerName", consumerName}, {"mhtCurrency", mhtCurrency}};
        for (String[] field : required) {
            // Example: with only userId set, the loop stops at serverName and returns "缺少参数
            // serverName"; a value of " " counts as present.
            if (field[1] == null || "".equals(field[1])) {
                return "缺少参数 " + field[0];
            }
        }
        return null;
    }
}
