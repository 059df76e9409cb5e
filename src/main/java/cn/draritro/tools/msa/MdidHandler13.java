/*
 * Runs the same identifier flow as the 1.0.10 handler, but against the MDID SDK 1.0.13 API, whose
 * listener and supplier types live in com.bun.supplier. Here MdidSdkHelper.InitSdk is called
 * directly rather than through reflection. The listener fills MsaHandler's oadi, vaid and aaid and
 * then reports success, and the return code of InitSdk is mapped to callback.error.
 */
package cn.draritro.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidHandler13 {
    protected static void init(Context context, final MsaInitCallback callback){
        Log.d("kkk_tools", "初始化MSA , version : 1.0.13");
        IIdentifierListener callbackListener = new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // Only the supplier's own isSupported() decides support. A null supplier produces
                // no callback at all.
                if(idSupplier != null) {
                    //不支持的设备厂商
                    if (!idSupplier.isSupported()) {
                        if (callback != null)
                            callback.error(1008612, "不支持的设备");
                        return;
                    }
                    MsaHandler.oadi = idSupplier.getOAID();
                    MsaHandler.vaid = idSupplier.getVAID();
                    MsaHandler.aaid = idSupplier.getAAID();
                    if (callback != null)
                        callback.success("获取补充设备参数成功");
                }
            }
        };
        // There is no try/catch here, unlike the 1.0.10 handler, so any exception from InitSdk
        // propagates to the caller of MsaHandler.init.
        int errCode = MdidSdkHelper.InitSdk(context, true, callbackListener);
        // Unlisted codes produce no call here, and the result then comes only through the
        // listener.
        switch (errCode){
            case 1008611:
                callback.error(1008611, "加载配置文件出错");
                break;
            case 1008612:
                callback.error(1008612, "不支持的设备");
                break;
            case 1008613:
                callback.error(1008613, "加载配置文件出错");
                break;
            case 1008614:
                callback.error(1008614, "信息将会延迟返回，获取数据可能在异步线程，取决于设备");
                break;
            case 1008615:
                callback.error(1008615, "反射调用出错");
                break;

        }//调用完这句之后，最终结果会通过callbackListener返回
    }
}
