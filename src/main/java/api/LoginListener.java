/*
 * Callback of UserApi.login that receives the user info or an error code and message.
 */
package api;

import com.norrivex.miner.bean.UserInfo;

/** Also called LoginCallback. */
public interface LoginListener {
    void onLoginSuccess(UserInfo info);

    void onLoginFail(int code, String msg);
}
