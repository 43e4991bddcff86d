package br.com.cyvivio.www.ibulas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithSuggestions() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getStringArrayListExtra("medicamentos").isEmpty());
        assertTrue(splash.isFinishing());
    }
}
