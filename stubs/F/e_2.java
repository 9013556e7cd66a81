package F;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the browser-helper delegation service, which is not served: a plain service that
 * binds to nothing.
 */
public class e_2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
