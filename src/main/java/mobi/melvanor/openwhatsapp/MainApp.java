/*
 * Creates an AppStarter from this application when Android starts the app, keeping it in a public
 * field.
 */
package mobi.melvanor.openwhatsapp;

import android.app.Application;

import startup.AppStarter;

public final class MainApp extends Application {

    public AppStarter starter;

    @Override
    public final void onCreate() {
        super.onCreate();
        starter = new AppStarter(this);
    }
}
