/*
 * Starts MainActivity under Robolectric, where setup throws a NullPointerException inside
 * onCreate. Checks that the throw comes after the layout is set.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsTheLayoutThenStopsAtThePackageCheck() {
        // The application is created from the manifest before the test runs, so its starter field
        // must already be set.
        assertNotNull(((MainApp) RuntimeEnvironment.getApplication()).starter);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        NullPointerException stop = assertThrows(NullPointerException.class, controller::setup);

        // The check itself throws, after setContentView: nothing before it failed.
        StackTraceElement where = stop.getStackTrace()[0];
        // The top frame must be onCreate itself; a throw from a method it called would put that
        // method on top instead.
        assertEquals(MainActivity.class.getName() + ".onCreate", where.getClassName() + "." + where.getMethodName());
        // These layout views exist, so setContentView ran before the throw.
        assertNotNull(controller.get().findViewById(R.id.recycler_view));
        assertNotNull(controller.get().findViewById(R.id.fab));
    }
}
