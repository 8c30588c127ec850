/*
 * Uploads one file as a multipart POST on a background thread and reports the reply to a Handler.
 * The constructor fixes the URL, file, type, and either a ProgressBar or a message. onPreExecute
 * shows a ProgressDialog only when no bar was given, and doInBackground sends the file while
 * publishing percentages. onProgressUpdate shows those percentages in whichever widget exists.
 * onPostExecute delivers message 998 with the type and reply, then closes the dialog.
 */
package com.dravaria.uploadFile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
    private String uplouadUrl;
    private Context context;
    private String filePath;
    private String msg;
    private ProgressBar progressBar;
    private Handler handler;
    private ProgressDialog pd;
    /**
     * Byte count of the whole body, set before sending so the progress listener can divide by it.
     */
    private long totalSize;
    private int type;
    
    public HttpMultipartPost(Context context, String uplouadUrl, String filePath, ProgressBar progressBar,
            Handler handler, int type) {
        this.uplouadUrl = uplouadUrl;
        this.context = context;
        this.filePath = filePath;
        this.progressBar = progressBar;
        this.handler = handler;
        this.type = type;
        
        // Empty message, so a dialog shown when the bar is null carries only the fixed suffix.
        this.msg = "";
    }

    public HttpMultipartPost(Context context, String uplouadUrl, String filePath, String msg, Handler handler,
            int type) {
        this.uplouadUrl = uplouadUrl;
        this.context = context;
        this.filePath = filePath;
        this.msg = msg;
        this.handler = handler;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar == null) {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage(msg + "上传中...");
            pd.setCancelable(false);
            pd.show();
        }

    }

    @Override
    protected String doInBackground(String... params) {
        String serverResponse = null;
        @SuppressWarnings("resource")
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(uplouadUrl);

        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Example: 250 of 1000 bytes gives 0.25 * 100 = 25 percent.
                    publishProgress((int) ((num / (float) totalSize) * 100));// 参数会传递给onProgressUpdate方法
                }
            });

            multipartContent.addPart("data", new FileBody(new File(filePath)));
            // Read after addPart so the length includes the file; the listener only fires during
            // execute, after this is set.
            totalSize = multipartContent.getContentLength();
            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            serverResponse = EntityUtils.toString(response.getEntity());

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Shutting down the manager in finally closes connections whether the upload succeeded
            // or threw.
            httpClient.getConnectionManager().shutdown();
        }
        // Null when the upload threw, so the handler then receives null in obj.
        return serverResponse;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress[0].intValue());
        } else if (pd != null) {
            pd.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = new Message();
        msg.what = 998;
        msg.arg1 = type;
        msg.obj = result;
        // handleMessage is called directly, so the handler runs at once on the UI thread rather
        // than through its message queue.
        handler.handleMessage(msg);
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        System.out.println("cancle");
    }
}
