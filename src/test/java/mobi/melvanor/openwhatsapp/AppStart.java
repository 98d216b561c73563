/*
 * Launches the app's launcher activity under Robolectric and prints the visible texts of its
 * screen, or the exception that stopped setup. It prints instead of asserting. The launcher comes
 * from the package manager's launch intent, so changing the launcher in the manifest needs no edit
 * here.
 */
package mobi.melvanor.openwhatsapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host would: Robolectric creates the application from the manifest, then
 * this launches the manifest's launcher activity and prints what the screen shows, or what stopped
 * it. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName launcher = launch.getComponent();
        System.out.println("Launching " + launcher.flattenToShortString());

        // Turns the manifest's class name into a class for buildActivity. asSubclass throws
        // ClassCastException if that class is not an Activity.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(launcher.getClassName()).asSubclass(Activity.class), launch);
        try {
            // setup takes the activity through create, start, resume and visible. Any throwable
            // from those steps is printed with only its top stack frame, rather than failing the
            // test.
            controller.setup();
        } catch (Throwable e) {
            System.out.println(launcher.getShortClassName() + " has stopped: " + e);
            System.out.println("  at " + e.getStackTrace()[0]);
            return;
        }
        printTexts(controller.get().getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and skips a hidden view's whole subtree. Every non-empty
     * TextView is printed, including buttons and edit fields, since they are TextView subclasses.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
