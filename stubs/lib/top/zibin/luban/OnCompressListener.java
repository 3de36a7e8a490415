// Stand-in for Luban (top.zibin.luban), a library no registry serves here: the compression callback.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
