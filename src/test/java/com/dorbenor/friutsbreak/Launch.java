/*
 * Resolves the launcher intent from the package manager, builds that activity with Robolectric,
 * runs the main looper until idle and prints the activity class, its decor view and the Director's
 * running scene class. Nothing is asserted, so it fails only if one of these steps throws.
 */
package com.dorbenor.friutsbreak;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the manifest's LAUNCHER activity under Robolectric (the host here), then prints
 * what it shows. Not matched by surefire's default includes; run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launching " + intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Shows " + activity.getWindow().getDecorView());
        System.out.println("Running scene: " + Director.getInstance().getRunningScene().getClass().getSimpleName());
    }
}
