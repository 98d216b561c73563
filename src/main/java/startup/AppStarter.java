package startup;

import android.app.Application;

/**
 * Created once per process by the Application's onCreate, which hands itself over.
 */
public class AppStarter {

    private final Application application;

    public AppStarter(Application application) {
        this.application = application;
    }
}
