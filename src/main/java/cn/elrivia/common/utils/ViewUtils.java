/*
 * Sets text on a TextView found by id under a view or an activity.
 */
package cn.elrivia.common.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {
    public static void setText(View root,int id,CharSequence text) {
        // A missing id or a view that is not a TextView throws here. The exception is printed and
        // the text is left unchanged.
        try {
            ((TextView) root.findViewById(id)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setText(Activity activity,int id, CharSequence text) {
        try {
            ((TextView) activity.findViewById(id)).setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
