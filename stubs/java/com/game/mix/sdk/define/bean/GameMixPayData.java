// Stands in for the GameMix aggregator host's pay request data. A plain stand-in.
package com.game.mix.sdk.define.bean;

public class GameMixPayData {
    private String money;
    private String appName;
    private String game_mix_orderId;
    private String goodsName;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getGame_mix_orderId() { return game_mix_orderId; }
    public void setGame_mix_orderId(String game_mix_orderId) { this.game_mix_orderId = game_mix_orderId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
}
