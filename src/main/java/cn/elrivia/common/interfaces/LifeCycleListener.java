/*
 * Listener with one callback per lifecycle stage, onCreate through onDestroy.
 */
package cn.elrivia.common.interfaces;

public interface LifeCycleListener {
     void onCreate();

     void onStart();

     void onReStart();

     void onResume();

     void onPause();

     void onStop();

     void onDestroy();

}
