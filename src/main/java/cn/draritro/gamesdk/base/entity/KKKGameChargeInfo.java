/*
 * Carries one purchase from the game through order creation to the channel's charge. Its plain
 * getters and setters hold the product, role, server and user details. After the order is made,
 * the order id, state and message hold the result. SdkTracker.recordCharge reads the amount,
 * product name, role id and server id from it.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * One purchase as the game describes it; amount is in cents. Making the order sets the order id, state and message.
 */
public class KKKGameChargeInfo {
    /**
     * Amount in cents, e.g. 600 is 6.00; SdkTracker posts it as the text "600".
     */
    private int amount;
    private String productName;
    private String productId;
    private String productIdCp;
    /**
     * This class has a getter but no setter for it, so it stays null unless it is set some other
     * way.
     */
    private String des;
    private String callBackInfo;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    /**
     * Kept as text, as the game gives it.
     */
    private String lastMoney;
    private String serverId;
    private String serverName;
    private String uid;
    /**
     * Has no setter here, so it stays 0 unless it is set some other way.
     */
    private int rate;
    /**
     * Getter only; stays null unless it is set some other way.
     */
    private String channelNotifyUrl;
    private String orderId;
    private boolean state;
    /**
     * Setter only; nothing in this class reads it back.
     */
    private String msg;

    public int getAmount() {
        return amount;
    }

    /**
     * int cents, so a fractional amount must be rounded by the caller before it is set.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIdCp() {
        return productIdCp;
    }

    public void setProductIdCp(String productIdCp) {
        this.productIdCp = productIdCp;
    }

    public String getDes() {
        return des;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRate() {
        return rate;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isState() {
        return state;
    }

    /**
     * Set together with the order id once the order request answers.
     */
    public void setState(boolean state) {
        this.state = state;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
