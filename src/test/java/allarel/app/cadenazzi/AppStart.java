/*
 * Runs the app's launch path under Robolectric and prints what the first screen shows, with
 * nothing asserted. A launcher-style intent starts SplashActivity. The main looper is then
 * advanced so the splash's delayed work runs. The intent the splash started is fed to a new
 * MainActivity, whose action-bar title and fragment text are written to standard output.
 */
package allarel.app.cadenazzi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not one of the tests: runs the app in Robolectric as Android's launcher does (see the
 * README), lets the splash's 3 s pass and prints what MainActivity then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The intent matches what a launcher sends: MAIN action, LAUNCHER category, and an
        // explicit component in the app's package.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("allarel.app.cadenazzi", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, lanzador).setup().get();
        // Without advancing the paused main looper, getNextStartedActivity below would return null
        // and MainActivity would be built without the splash's intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        // The brackets make an empty title visible in the output.
        System.out.println("[" + main.getSupportActionBar().getTitle() + "]");
        imprimir(main.findViewById(R.id.content_frame));
    }

    /**
     * Walks the view tree depth first and prints each TextView's text in child order, Button
     * labels included since Button extends TextView; views that are neither TextView nor ViewGroup
     * print nothing.
     */
    private static void imprimir(View vista) {
        if (vista instanceof TextView) {
            System.out.println(((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
