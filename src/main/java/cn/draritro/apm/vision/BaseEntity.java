/*
 * Holds a device and app snapshot, filled in by padding during construction, plus a string map of
 * extra parameters, and turns both into a JSONObject by reflection. Because
 * entityParamToJSONObject walks the whole class hierarchy, subclass fields such as FileEntity's
 * are serialized together with these. extendParam is left out of that walk and written instead as
 * a JSON string under "extra". replaceElement sets a public field by name, and the extra-element
 * helpers manage the map one key at a time.
 */
package cn.draritro.apm.vision;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.utils.AppUtils;
import cn.draritro.apm.vision.utils.DeviceInfoUtils;
import cn.draritro.apm.vision.utils.LocationUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {
    /**
     * These initial values hold only until the constructor's padding call overwrites most of them.
     */
    public String datasdk_ver = "";
    public String imei = "";
    public String idfa = "";
    public String device = "";
    public String screen = "";
    public int system = 2;
    public String system_version = "";
    public String system_language = "cn";
    public String model = "";
    public int root = 0;
    public int prison_break = 0;
    public int simulator = 0;
    public String mac = "";
    public int net = 0;
    public String operator = "";
    public String location = "";
    public String country = "";
    public String game_version = "";
    public String mfrs = "";
    public String cpu_model = "";
    public String cpu_core = "";
    public String cpu_rate = "";
    public String ram = "";
    public String timezone = "";
    public String android_id = "";
    public String serial_number = "";
    public String imsi = "";
    public Map<String, String> extendParam = new HashMap<>();

    public BaseEntity(@NonNull Context context) {
        this.padding(context);
    }

    public void removeExtraElement(@NonNull String key) {
        // A missing key is only logged and the map is left unchanged.
        if (!this.extendParam.containsKey(key)) {
            JLog.d(this, "Avenger", "扩展参数没有找到对应的key值...");
        } else {
            this.extendParam.remove(key);
        }

    }

    public void replaceElement(String fieldName, String fieldValue) {
        try {
            // Looks up the public field on this class and its superclasses; a missing or
            // non-String field fails and is only printed.
            Field field = this.getClass().getField(fieldName);
            field.setAccessible(true);
            // The value must be assignable to the field; for an int field such as root, set
            // throws, and the exception is caught and printed.
            field.set(this, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replaceExtraElement(String key, String value) {
        if (!this.extendParam.containsKey(key)) {
            JLog.d(this, "Avenger", "扩展参数没有找到对应的key值...");
        } else {
            // The key is removed first, so putExtraElement's duplicate-key check passes and the
            // new value is stored under the same key.
            this.removeExtraElement(key);
            this.putExtraElement(key, value);
        }

    }

    // Serializes the fields of this class and all its superclasses; extendParam goes in as "extra"
    public JSONObject entityParamToJSONObject() {
        JSONObject jsonObject = new JSONObject();
        JSONObject extraObject = null;

        try {
            Field[] baseFields;
            // The runtime class first, then each superclass up to Object, so BaseEntity's fields
            // are included under FileEntity too.
            if (null != (baseFields = this.getClass().getDeclaredFields()) && baseFields.length > 0) {
                for (Field field : baseFields) {
                    field.setAccessible(true);
                    String name = field.getName();
                    // extendParam is skipped here because it is written separately under "extra".
                    if (!name.equals("extendParam")) {
                        // Primitive fields are boxed, for example root 0 becomes the JSON number
                        // 0; null references are written as "".
                        Object value = field.get(this);
                        if (null != value) {
                            // Superclass fields are put later, so a name shared by two levels
                            // ends with the superclass value.
                            jsonObject.put(name, value);
                        } else {
                            jsonObject.put(name, "");
                        }

                        field.setAccessible(false);
                    }
                }
            }

            // Starts at the superclass because the runtime class was handled above; for a plain
            // BaseEntity the superclass is Object, so the loop body never runs.
            for (Class<?> clazz = this.getClass().getSuperclass(); null != clazz && clazz != Object.class; clazz = clazz.getSuperclass()) {
                baseFields = clazz.getDeclaredFields();
                if (null != baseFields && baseFields.length > 0) {
                    for (Field field : baseFields) {
                        field.setAccessible(true);
                        String name = field.getName();
                        if (!name.equals("extendParam")) {
                            Object value = field.get(this);
                            if (null != value) {
                                jsonObject.put(name, value);
                            } else {
                                jsonObject.put(name, "");
                            }

                            field.setAccessible(false);
                        }
                    }
                }
            }

            // An empty map adds no "extra" key at all.
            if (null != this.extendParam && this.extendParam.size() > 0) {
                extraObject = new JSONObject();
                for (Entry<String, String> entry : this.extendParam.entrySet()) {
                    extraObject.put(entry.getKey(), entry.getValue());
                }

                // Stored as text, not as a nested object: a map {k=v} becomes the string
                // {"k":"v"}; this replaces any value that a subclass field named extra, such as
                // FileEntity's, put earlier.
                jsonObject.put("extra", extraObject.toString());
            }
        } catch (IllegalAccessException e) {
            // Either failure discards the whole object and returns null, which the reporters turn
            // into IllegalArgumentException.
            e.printStackTrace();
            jsonObject = null;
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    public void putExtraElement(@NonNull String key, @NonNull String value) {
        // Rejects a duplicate key, which is only logged; a value that another key already holds is
        // logged and stored.
        if (this.extendParam.containsKey(key)) {
            JLog.d(this, "Avenger", "扩展参数已有对应的key值...");
        } else if (this.extendParam.containsValue(value)) {
            JLog.d(this, "Avenger", "扩展参数已有对应的value值...");
            this.extendParam.put(key, value);
        } else {
            this.extendParam.put(key, value);
        }

    }

    public void padding(Context context) {
        this.datasdk_ver = "1.0.1";
        this.imei = DeviceInfoUtils.getImei(context);
        this.idfa = "";
        this.device = "";
        this.screen = DeviceInfoUtils.getDisplay(context);
        // system is always 2, and idfa, device and prison_break are set to fixed values rather
        // than read from the device.
        this.system = 2;
        this.system_version = Build.VERSION.RELEASE;
        this.system_language = DeviceInfoUtils.getLanguage();
        this.model = DeviceInfoUtils.getModel();
        this.root = DeviceInfoUtils.isRooted() ? 1 : 0;
        this.prison_break = 0;
        this.simulator = DeviceInfoUtils.isEmulator(context) ? 1 : 0;
        this.mac = DeviceInfoUtils.getMacAddress(context);
        this.net = DeviceInfoUtils.getNetworkType(context);
        String operator = DeviceInfoUtils.getSimOperator(context);
        // getSimOperator must not return null here; an empty result is stored as "-1".
        if (operator.isEmpty()) {
            this.operator = "-1";
        } else {
            this.operator = operator;
        }

        this.location = LocationUtils.getLocations(context);
        this.country = DeviceInfoUtils.getCountry();
        this.game_version = AppUtils.getVersionName(context);
        this.mfrs = DeviceInfoUtils.getDeviceBrand();
        this.cpu_model = DeviceInfoUtils.getCpuAbi();
        this.cpu_core = DeviceInfoUtils.getCpuCount();
        this.cpu_rate = DeviceInfoUtils.getCpuFreq();
        this.ram = DeviceInfoUtils.getRam();
        TimeZone tz = TimeZone.getDefault();
        // Short name of the default zone as it is now (daylight-saving or standard).
        this.timezone = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        this.android_id = DeviceInfoUtils.getAndroidDeviceId(context);
        this.serial_number = DeviceInfoUtils.getSerialNumber();
        this.imsi = DeviceInfoUtils.getImsi(context);
    }

    public void transformation() {
    }
}
