// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: the network the app hands in, as
// the project implements it.
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    /** Downloads url into the folder path (ending in a separator) as fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Stops the running download. */
    void stop();

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** progress in percent of total bytes. */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
