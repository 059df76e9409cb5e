/*
 * Requests the supplementary device identifiers from the MDID SDK 1.0.10 by calling its static
 * MdidSdkHelper.InitSdk through reflection. The listener checks the supplier, copies OAID, VAID
 * and AAID into MsaHandler's static fields, and only then reports success. InitSdk's return code
 * is turned into callback.error right away, while the identifiers themselves arrive later through
 * the listener.
 */
package cn.draritro.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Method;

public class MdidHandler10 {
    protected static void init(Context context, final MsaInitCallback callback){
        try {
            Log.d("kkk_tools", "初始化MSA , version : 1.0.10");
            IIdentifierListener callbackListener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier is ignored, so the listener reports neither success nor
                    // error in that case. Only idSupplier.isSupported() decides support; the
                    // isSupport argument is not consulted.
                    if (idSupplier != null) {
                        //不支持的设备厂商
                        if (!idSupplier.isSupported()) {
                            if (callback != null)
                                callback.error(1008612, "不支持的设备");
                            return;
                        }
                        // The fields are written before success is called, so a caller can read
                        // MsaHandler.oadi, vaid and aaid from inside success.
                        MsaHandler.oadi = idSupplier.getOAID();
                        MsaHandler.vaid = idSupplier.getVAID();
                        MsaHandler.aaid = idSupplier.getAAID();
                        if (callback != null)
                            callback.success("获取补充设备参数成功");
                    }
                }
            };
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // The method is looked up by its exact parameter types. If the class or the method is
            // absent, the exception lands in the catch below and is reported as 1008615.
            Method mdidSdkInitMethod = helperClass.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // The target is null because InitSdk is static, and the boxed Integer result is
            // unboxed into errCode.
            int errCode = (Integer) mdidSdkInitMethod.invoke(null,context, true, callbackListener);
            // Codes outside the five listed cases, such as a success code, produce no call here,
            // so the outcome comes only through the listener.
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
        } catch (Exception e) {
            // Any exception is mapped to 1008615, including one thrown by the reflective invoke or
            // by a callback inside the switch.
            e.printStackTrace();
            if (callback != null)
                callback.error(1008615, "反射调用出错");
        }

    }
}
