/*
 * Holds the server and role fields that go with HubApi.report, and with each purchase in
 * HubApi.pay. It is a plain bean with no checks. type is an int that reads 0 until it is set, and
 * 0 is none of the three codes listed below, so callers must set it.
 */
package com.cymeza.game.sdk.external;

/**
 * The game's role. type is 9040 (create role), 9041 (enter game) or 9042 (level up).
 */
public class GameRoleData {
    private int type;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * The level is a String like the ids, so no number range is enforced here.
     */
    private String roleLv;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    @Override
    public String toString() {
        // Unset String fields print as null, while an unset type prints as 0.
        return "GameRoleData{type=" + type + ", serverName='" + serverName + "', serverId='" + serverId
                + "', roleName='" + roleName + "', roleId='" + roleId + "', roleLv='" + roleLv + "'}";
    }
}
