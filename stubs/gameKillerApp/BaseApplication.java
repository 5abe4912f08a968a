// Stands in for the base Application class that the shell's application extends.
package gameKillerApp;

import android.app.Application;
import android.util.Log;

public class BaseApplication extends Application {
    public BaseApplication(int flags) {
        Log.d("BaseApplication", "new " + flags);
    }
}
