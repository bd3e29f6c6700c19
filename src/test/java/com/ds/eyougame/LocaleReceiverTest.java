package com.ds.eyougame;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.ds.eyougame.backend.StandInServer;
import com.facebook.internal.FacebookInitProvider;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a locale change LOCALEReceiver stores the lang and dev cookies, then ends the process. */
@RunWith(MainScreenTest.ExitTrap.class)
@Config(instrumentedPackages = {"com.ds.eyougame.MainActivity", "com.ds.eyougame.Receiver"})
public class LocaleReceiverTest {

    @Test
    public void localeChangeStoresTheNewLangForTheNextStartThenExits() {
        StandInServer server = AppRun.backend();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric installs no manifest providers; on a phone this one initialises the Facebook SDK at process start.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        String[][] cases = {{"zh-rTW", "zh"}, {"zh-rCN", "cn"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            assertEquals("System.exit(0)", MainScreenTest.idleUntilExit());
            AppRun.launch();
            AppRun.run(1500);
            Map<String, String> cookies = server.lastRequest("app/ad").cookies();
            assertEquals(c[1], cookies.get("lang"));
            assertEquals("9774d56d682e549c", cookies.get("dev"));
        }
    }
}
