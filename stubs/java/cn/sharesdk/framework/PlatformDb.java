// Stand-in for ShareSDK's record of a platform's signed-in user.
package cn.sharesdk.framework;

/**
 * Held only in memory, unlike ShareSDK, which keeps the record across app restarts.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    void save(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void removeAccount() {
        save(null, null, null);
    }
}
