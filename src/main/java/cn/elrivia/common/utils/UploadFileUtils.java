/*
 * Uploads lists of files one at a time by chaining callbacks, and opens a download link in an
 * external app. upFileLIst and upFiles hand the first item to upFile with an internal CallBack.
 * Each onUp result is collected, and the next item is started from inside that callback, so an
 * upload begins only after the previous one reports. onAllUp then receives the results in list
 * order. downLoadAPK is static and stands apart from the upload chain.
 */
package cn.elrivia.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elrivia.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileUtils {
    Context mContext;
    public UploadFileUtils(Context context) {
        mContext=context;
    }

    /**
     * Any app that handles ACTION_VIEW for the link opens it. An empty link and any exception from
     * parsing or launching, such as no matching activity, both show the same error toast.
     */
    public static void downLoadAPK(Context context, String downloadUrl) {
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

    public void upFileLIst(List<String> strings,int type, CallBack callBack){
        // A null or empty list returns at once, and neither callback method is ever called.
        if(strings==null|| strings.size()==0){return;}
        List<String> files = new ArrayList<>();
        upFile(strings.get(0), type, new CallBack() {
            @Override
            public void onUp(String file) {
                files.add(file);
                // For three paths, the first onUp makes the size 1, so index 1 is uploaded next.
                // The third onUp makes it 3 and fires onAllUp.
                if(files.size()== strings.size()){
                    if(callBack!=null){callBack.onAllUp(files);}
                }else{
                    // The size of files doubles as the index of the next item, and passing this
                    // reuses the same collector for every step.
                    upFile(strings.get(files.size()),type,this);
                }
            }
        });
    }
    public void upFiles(List<File> strings,int type,CallBack callBack){
        if(strings==null||strings.size()==0){return;}
        List<String> files = new ArrayList<>();
        upFile(strings.get(0), type, new CallBack() {
            @Override
            public void onUp(String file) {
                files.add(file);
                if(files.size()==strings.size()){
                    if(callBack!=null){callBack.onAllUp(files);}
                }else{
                    upFile(strings.get(files.size()),type,this);
                }
            }
        });
    }

    public void upFile(String path,int type, CallBack callBack){
        upFile(new File(path),type,callBack);
    }

    public void upFile(File file,int type, CallBack callBack){

    }
    /**
     * Both methods are no-ops, so a caller overrides only the one it needs.
     */
    public static class CallBack{
        public void onUp(String file){}
        public void onAllUp(List<String> files){}

    }
}
