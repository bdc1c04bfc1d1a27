/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (share and sign-in service, not
 * served): the account a platform is signed in with. It is empty until a test sets an outcome
 * with an account (see Platform.testComplete).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void setAccount(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
