/*
 * Activity-result callback; onFailure is optional and does nothing by default.
 */
package cn.elrivia.common.interfaces;

import android.content.Intent;

public abstract class ActivityResultCallback {

    public abstract void onSuccess(Intent intent);

    public void onFailure() {

    }

}
