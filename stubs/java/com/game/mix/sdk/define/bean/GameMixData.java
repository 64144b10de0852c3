// Stands in for the GameMix aggregator host's role report data. A plain stand-in.
package com.game.mix.sdk.define.bean;

public class GameMixData {
    private int type;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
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
