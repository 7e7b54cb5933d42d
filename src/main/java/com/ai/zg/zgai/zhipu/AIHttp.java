/*
 * Posts a chat message to the server's /api/infos/chat endpoint on a new background thread and
 * streams the reply back through a CallBack. send builds a JSON body holding the message, a
 * millisecond timestamp and an MD5Util signature over that timestamp and the system id, then POSTs
 * it with version, channel and system-id headers. get then reads the response line by line as
 * server-sent events. Event lines set the current event and may fire onFinish or onError. Data
 * lines under event:add go to onAdd.
 */
package com.ai.zg.zgai.zhipu;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.utils.VersionUtil;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.http.api.MD5Util;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class AIHttp {

    /**
     * Sample entry point; with no callback the streamed reply is only printed to standard output.
     */
    public static void main(String[] args) {
        AIHttp http = new AIHttp();
        http.send("帮我列举十个狗狗的名字");
    }

    public void send(String content) {
        send(content, null);
    }

    /**
     * Read by get on the worker thread; because each send replaces it, a later send on the same
     * instance also redirects the events of a stream still being read.
     */
    CallBack callBack;

    public void send(String content, CallBack callBack) {
        this.callBack = callBack;
        new Thread() {
            @Override
            public void run() {
                String path = AppConfig.HOST + "/api/infos/chat";
                // One timestamp string feeds both the signature input and the request body so the
                // two always match.
                String timestamp = System.currentTimeMillis() + "";
                // Only timestamp and systemId are signed; the message text is not part of the
                // signature input.
                Map<String, String> signParams = new HashMap<>();
                signParams.put("timestamp", timestamp);
                signParams.put("systemId", Constant.SYSTEMID);
                Map<String, String> params = new HashMap<>();
                params.put("message", content);
                params.put("timestamp", timestamp);
                params.put("sign", MD5Util.getSign(signParams));
                // Serialises to a flat object such as
                // {"message":"...","timestamp":"...","sign":"..."}, with key order following
                // HashMap iteration.
                String requestParam = new Gson().toJson(params);
                HttpURLConnection connection = null;
                try {
                    URL postUrl = new URL(path);
                    // 打开连接
                    connection = (HttpURLConnection) postUrl.openConnection();
                    connection.setRequestMethod("POST");//传输方式
                    connection.setRequestProperty("version_code", VersionUtil.getVersionCode() + "");
                    connection.setRequestProperty("channel_code", "android");
                    // system_id
                    connection.setRequestProperty("system_id", Constant.SYSTEMID);
                    connection.setRequestProperty("Content-Type", "application/json"); // 请求主体为json
                    connection.setDoOutput(true); // 允许写入请求主体
                    OutputStream out = connection.getOutputStream();// 输出到服务器
                    // UTF-8 is set explicitly so non-ASCII message text is encoded the same on
                    // every platform.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, Charset.forName("UTF-8")));
                    writer.write(requestParam);
                    // Closing the writer flushes the buffered JSON into the connection before the
                    // response is read.
                    writer.close();
                    out.close();

                    /**
                     * 回答
                     */
                    get(connection);
                } catch (Exception e) {
                    // Any failure while connecting, writing or reading, including an HTTP error
                    // status that makes getInputStream throw, ends here and reports onError.
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError();
                    }
                } finally {
                    // Closes the answer's stream and its socket, read whole or not.
                    if (connection != null) connection.disconnect();
                }
            }
        }.start();
    }

    /**
     * Blocks on the calling thread until the server closes the stream; callbacks therefore run on
     * that thread, not the UI thread.
     */
    public void get(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(is));
        String line;
        System.out.println("开始回答");
        // Last event line seen; data lines are forwarded only while it equals event:add.
        String eventStr = "";
        StringBuffer buffer = new StringBuffer();
        // Toggles on each empty data line so that a pair of empty data lines becomes one newline.
        boolean isNext = false;
        while (true) {
            line = streamReader.readLine();
            if (line == null) {
                break;
            }
            System.out.print("\n回答：" + line);
            // event: 事件动作
            // id：消息id
            // meta: 元数据
            // data：回答的文本
            if (line.startsWith("event:")) {
                // "event:add"
                if ("event:add".equals(line)) {
                } else if ("event:finish".equals(line)) {
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                } else if ("event:error".equals(line)) {
                    if (callBack != null) {
                        callBack.onError();
                    }
                } else if ("event:interrupted".equals(line)) {

                }
                // Stored after dispatch so the following data lines are judged against this event.
                eventStr = line;
            } else if (line.startsWith("id:")) {
            } else if (line.startsWith("data:")) {
                if ("event:add".equals(eventStr)) {
                    // Removes only the first data: prefix and keeps any space after it, so "data:
                    // hi" yields " hi".
                    String temp = line.replaceFirst("data:", "");
                    // Trace: a first empty data sends "" and sets isNext; a second in a row sends
                    // "\n" and clears it; any non-empty line in between also clears it.
                    if ("".equals(temp)) {
                        // 连续两个空 data 视为换行
                        if (isNext) {
                            temp = "\n";
                        }
                        isNext = !isNext;
                    } else {
                        isNext = false;
                    }
                    if (callBack != null) {
                        callBack.onAdd(temp);
                    }
                    // The buffer gathers the full reply only for the closing log line.
                    buffer.append(temp);
                }
            } else if (line.startsWith("meta:")) {

            } else if (line.startsWith("{") && line.endsWith("}")) {
                if (callBack != null) {
                    callBack.onError();
                }
            }
        }
        String result = buffer.toString();
        System.out.println("\ncontext:" + result);
    }

    /**
     * Replaces the listener that get reads; send already sets it on each call.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onAdd(String text);

        void onError();

        void onFinish();
    }
}
