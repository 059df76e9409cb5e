package cn.draritro.tools.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsaHandlerTest {

    private String init(String androidId) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // The ids are static on MsaHandler, so each run clears them; otherwise one test could see
        // ids left by the other.
        MsaHandler.oadi = MsaHandler.vaid = MsaHandler.aaid = "";
        final StringBuilder heard = new StringBuilder();
        MsaHandler.getInstance().init(app, new MsaInitCallback() {
            public void success(String msg) { heard.append("ok:").append(msg); }
            public void error(int code, String msg) { heard.append(code).append(':').append(msg); }
        });
        return heard.toString();
    }

    @Test
    public void supportedDeviceFillsIds() {
        assertEquals("ok:获取补充设备参数成功", init("a1b2c3d4"));
        assertEquals(36, MsaHandler.oadi.length());
        assertNotEquals(MsaHandler.oadi, MsaHandler.vaid);
        assertNotEquals(MsaHandler.vaid, MsaHandler.aaid);
    }

    @Test
    public void unsupportedDeviceReportsError() {
        assertEquals("1008612:不支持的设备", init(null));
        assertEquals("", MsaHandler.oadi);
    }
}
