/*
 * The account form with the kkk_register layout and loginMode 2, the mode LoginActivity.startLogin
 * posts to k3/register.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

/** 注册账号并登录 */
public class RegisterFragment extends LoginAccountFragment {

    public RegisterFragment() {
        layoutName = "kkk_register";
        loginMode = 2;
    }
}
