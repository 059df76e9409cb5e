/*
 * Sets out the calls every channel must handle, from init and login through charge, role reports,
 * exit and destroy. Channels report results through the ImplCallback given to init, not through
 * return values. So init must come before any other call that reports back.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;

/**
 * What every channel does; results go back through the ImplCallback given to init.
 */
public interface CommonInterface {
    /**
     * The callback given here is where every later result of this channel goes.
     */
    void init(Activity activity, KKKGameInitInfo initInfo, ImplCallback callback);

    void login(Activity activity, SdkLoginInfo loginInfo);

    void reLogin(Activity activity, SdkLoginInfo loginInfo);

    void charge(Activity activity, KKKGameChargeInfo chargeInfo);

    /**
     * The boolean results come straight from the channel, and the interface gives them no fixed
     * meaning.
     */
    boolean showExitView(Activity activity);

    boolean hasExitView();

    boolean showPersonView(Activity activity);

    boolean getAdult(Activity activity);

    void controlFlow(Activity activity, boolean isShow);

    void setDebug(boolean isDebug);

    void roleLogin(Activity activity, KKKGameRoleData roleData);

    void roleCreate(Activity activity, KKKGameRoleData roleData);

    void roleLevelUpdate(Activity activity, KKKGameRoleData roleData);

    void onDestroy(Activity activity);

    /**
     * The channel's own user id, which is not the fuse user id in CommonBackLoginInfo.
     */
    String getUserId();

    String getChannelVersion();

    String getChannelName();
}
