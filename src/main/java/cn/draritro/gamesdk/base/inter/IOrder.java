package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

/**
 * Channels that build their own order request before charging.
 */
public interface IOrder {
    /**
     * The order comes back through callback, not as a return value. A failed request answers code
     * -1.
     */
    void getOrderId(Activity activity, KKKGameChargeInfo chargeInfo, IRequestCallback callback);
}
