// Stand-in for MobSMS (cn.smssdk), not served and needing Mob's SMS servers: receives SMSSDK events (on a background thread, as in the SDK).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
