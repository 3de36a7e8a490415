/*
 * Holds one Baidu LocationClient, set up once in the constructor for high-accuracy, GPS-enabled
 * fixes in BD09LL coordinates with the address. Callers register a listener, call start to begin
 * receiving fixes and call stop when done. start and stop each act only when the client is in the
 * other state.
 */
package ralvelor.com.unicdesign.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one Baidu location client (BD09LL coordinates with address); screens register their
 * listener, start it for a fix and stop it.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
    }

    /**
     * Returns false for a null listener, so callers can tell that nothing was registered.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Synchronized together with stop, so the isStarted check and the following start or stop call
     * are not interleaved between threads; calling start while already started does nothing.
     */
    public synchronized void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public synchronized void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }

    public boolean isStart() {
        return client.isStarted();
    }
}
