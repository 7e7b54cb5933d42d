/*
 * Callback reporting a resulting video File, or a failure otherwise.
 */
package cn.elrivia.common.interfaces;

import java.io.File;

public interface VideoResultCallback {
    void onSuccess(File file);

    void onFailure();
}
