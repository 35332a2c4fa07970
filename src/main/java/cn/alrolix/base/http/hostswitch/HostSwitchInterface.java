/*
 * Callbacks HostSwithManager calls when a host is chosen: clearCache first, then saveServerIP.
 */
package cn.alrolix.base.http.hostswitch;

public interface HostSwitchInterface {
    public void clearCache();

    public void saveServerIP(String IP);
}
