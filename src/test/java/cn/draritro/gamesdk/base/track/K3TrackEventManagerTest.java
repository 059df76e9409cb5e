package cn.draritro.gamesdk.base.track;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.draritro.apm.vision.Avenger;

import java.util.List;

import localserver.DataEndpoints;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class K3TrackEventManagerTest {

    @Test
    public void trackEventReachesDataServer() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Avenger.start(app);
        K3TrackEventManager.getInstance().invokeTrackEvent(app, 2, 20101, "2");
        List<String> stored = DataEndpoints.stored("/data/inside");
        for (int i = 0; i < 100 && stored.stream().noneMatch(s -> s.contains("20101")); i++) Thread.sleep(100);
        assertTrue(stored.stream().anyMatch(s -> s.contains("20101") && s.contains("\"pn\":\"track\"")));
    }
}
