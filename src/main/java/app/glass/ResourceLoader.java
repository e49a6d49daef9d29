/*
 * Holds what loading a named resource needs: an executor, a result listener, a target file and a
 * version byte array chosen from the running API level. Events are delivered by running a
 * NotifyRunnable on the executor, and assets are opened through their file descriptors.
 */
package app.glass;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ResourceLoader {
    public final ResultListener callback;
    public boolean closed = false;
    public byte[] dataBuffer;
    public final Executor executor;
    public final File file;
    public final String name;
    public LoaderStep[] steps;
    public final byte[] versionKey;

    public ResourceLoader(AssetManager assetManager, Executor executor, ResultListener callback, String name, File file) {
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = file;
        int sdk = Build.VERSION.SDK_INT;
        byte[] version = null;
        // Version bytes depend on the platform API level; unknown levels keep null
        if (sdk <= Build.VERSION_CODES.TIRAMISU) {
            switch (sdk) {
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    version = Checks.VERSION_API_24;
                    break;
                case Build.VERSION_CODES.O:
                    version = Checks.VERSION_API_26;
                    break;
                case Build.VERSION_CODES.O_MR1:
                    version = Checks.VERSION_API_27;
                    break;
                case Build.VERSION_CODES.P:
                case Build.VERSION_CODES.Q:
                case Build.VERSION_CODES.R:
                    version = Checks.VERSION_API_28;
                    break;
                case Build.VERSION_CODES.S:
                case Build.VERSION_CODES.S_V2:
                case Build.VERSION_CODES.TIRAMISU:
                    version = Checks.VERSION_API_31;
                    break;
            }
        }
        this.versionKey = version;
    }

    /**
     * openFd works only for assets stored uncompressed; a FileNotFoundException, thrown for a
     * missing or compressed asset, yields null, while other IOExceptions reach the caller.
     */
    public final FileInputStream openAssetStream(AssetManager assetManager, String path) throws IOException {
        try {
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.getClass();
            }
            return null;
        }
    }

    /**
     * Does not notify directly; the executor decides which thread runs the notification and when.
     */
    public final void postEvent(int code, Serializable serializable) {
        this.executor.execute(new NotifyRunnable(this, code, serializable));
    }
}
