/*
 * Reads the app's version name and code from the package manager through BaseAppContext.sInstance,
 * caching both in static fields. It also compares dotted version strings, and isLatest combines
 * the two to decide whether a remote version is newer. An empty cached name or a code of 0 counts
 * as not yet loaded, so a failed lookup is retried on the next call.
 */
package cn.elrivia.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.elrivia.common.R;
import cn.elrivia.common.base.BaseAppContext;

public class VersionUtil {
    private static String sVersion;
    private static int sVersionCode;

    /**
     * 版本是否最新
     *
     * @return true 没有最新版
     */
    public static boolean isLatest(String versionMax) {
        // An empty remote version is treated as already up to date.
        if (TextUtils.isEmpty(versionMax)) return true;
        // If the local name cannot be read, isLatest also reports up to date rather than
        // prompting.
        String versionMin = getVersion();
        //判断版本是否为空
        if (TextUtils.isEmpty(versionMin)) return true;
        //判断版本
        // Only a strictly newer remote version counts as an update; equal or older both give true.
        return compareVersion(versionMin, versionMax) != -1;
    }

    /**
     * 获取当前应用的版本名
     */
    public static String getVersion() {
        // A failed lookup leaves sVersion null, so the next call queries the package manager
        // again.
        if (TextUtils.isEmpty(sVersion)) {
            try {
                PackageInfo pi = BaseAppContext.sInstance.getPackageManager().getPackageInfo(BaseAppContext.sInstance.getPackageName(), 0);
                sVersion = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sVersion;
    }

    public static int getVersionCode() {
        // Zero is the "not loaded" marker, so a real version code of 0 would be re-read on every
        // call.
        if (sVersionCode == 0) {
            try {
                PackageInfo pi = BaseAppContext.sInstance.getPackageManager().getPackageInfo(BaseAppContext.sInstance.getPackageName(), 0);
                sVersionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sVersionCode;
    }


    /**
     * 比较 a和b
     * b 大 -1  a=b 0  b小=1
     *
     * @param a 已有版本 1.2.1
     * @param b 最新版本 1.2.2
     * @return 比较结果
     */
    public static int compareVersion(String a, String b) {
        // Identical strings short-circuit before any parsing.
        if (a.equals(b)) {
            return 0;
        } else {
            String[] data1 = a.split("\\.");
            String[] data2 = b.split("\\.");

            // Only the shared leading parts are compared pairwise. The first difference decides:
            // for "1.10" vs "1.9", 10 - 9 = 1 gives 1.
            int limit = Math.min(data1.length, data2.length);
            int result = 0;
            int i;
            for (i = 0; i < limit; ++i) {
                // A part that is not an integer makes Integer.parseInt throw
                // NumberFormatException, and nothing here catches it.
                result = Integer.parseInt(data1[i]) - Integer.parseInt(data2[i]);
                if (result != 0) break;
            }

            //相同的判断
            if (result == 0) {
                //判断后一位的数字
                //data1为1.2.2
                if (data1.length < data2.length) {
                    // The loop ran without breaking, so i equals limit and only the extra parts of
                    // b are checked. "1.2" vs "1.2.1" returns -1, while "1.2" vs "1.2.0" falls
                    // through to 0.
                    for (int j = i; j < data2.length; j++) {
                        if (Integer.parseInt(data2[j]) > 0) {
                            return -1;
                        }
                    }
                }
                //data1为1.2.2.1
                if (data1.length > data2.length) {
                    for (int j = i; j < data1.length; j++) {
                        if (Integer.parseInt(data1[j]) > 0) {
                            return 1;
                        }
                    }
                }
                return 0;
            } else {
                return result > 0 ? 1 : -1;
            }

        }
    }

    /**
     * Same behaviour as UploadFileUtils.downLoadAPK: an empty link or a failed launch shows the
     * error toast.
     */
    private static void downLoadAPK(Context context, String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(R.string.version_download_url_error);
            }
        } else {
            ToastUtil.show(R.string.version_download_url_error);

        }
    }
}
