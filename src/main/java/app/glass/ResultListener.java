/*
 * Callback that delivers a result code with a Serializable payload.
 */
package app.glass;

import java.io.Serializable;

public interface ResultListener {
    void onResult(int resultCode, Serializable data);
}
