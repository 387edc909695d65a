// Stand-in for Luban (top.zibin:Luban), interface top.zibin.luban.OnCompressListener, which no registry here
// serves. Written from the app's calls; every method is called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** {@code file} is the compressed copy, or the original when it was already small enough. */
    void onSuccess(File file);

    void onError(Throwable e);
}
