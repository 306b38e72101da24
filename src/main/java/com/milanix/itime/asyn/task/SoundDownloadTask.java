/*
 * Downloads a sound file from a URL into the app's dynamic sound folder and plays it when done.
 * doInBackground takes the file name from the text after the last slash and copies the
 * connection's stream to that file in 4096-byte chunks, reporting the running byte total as
 * progress. onProgressUpdate hides the progress bar once at least 1 percent of the reported
 * content length has arrived. onPostExecute either plays the saved file with a VoicePlayer bound
 * to the given ImageView, unless the player's record lock is held, or shows the failure text in a
 * toast.
 */
package com.milanix.itime.asyn.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;
import com.milanix.lib.cropimage.CropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SoundDownloadTask extends AsyncTask<String, Integer, BaseResponse> {
    private Context context;
    private BaseApplication app;
    /**
     * Set on the background thread; onPostExecute reuses it to rebuild the path that was written.
     */
    private String fileName;
    private ProgressBar progressBar;
    private ImageView imageView;
    /**
     * Content length from the response header, used as the denominator of the percentage in
     * onProgressUpdate.
     */
    private int contentLength = 0;

    public SoundDownloadTask(Context context, ImageView imageView,
                             ProgressBar progressBar) {
        super();
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;

        app = (BaseApplication) context.getApplicationContext();
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        BaseResponse response = new BaseResponse();
        InputStream input = null;
        FileOutputStream output = null;

        try {
            String downloadUrl = params[0];// 下载链接
            int begIndex = downloadUrl.lastIndexOf("/");
            // For "x/y/clip.amr" this gives "clip.amr". A URL with no slash yields the whole
            // string, because lastIndexOf returns -1 and the substring then starts at 0.
            fileName = downloadUrl.substring(begIndex + 1,
                    downloadUrl.length());
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            input = urlConnection.getInputStream();
            this.contentLength = urlConnection.getContentLength();
            if (urlConnection.getContentLength() <= 0) {
                response.setState(0);
                response.setMsg("无法获知文件大小");
            }
            if (input == null) {
                response.setState(0);
                response.setMsg("stream is null");
            }
            File imageFile = new File(StoragePaths.dynamicSoundPath);
            // mkdir creates only the last directory level, so the parent of dynamicSoundPath must
            // already exist.
            if (!imageFile.exists()) {
                imageFile.mkdir();
            }
            output = new FileOutputStream(
                    StoragePaths.dynamicSoundPath + "/" + fileName);
            byte data[] = new byte[4096];
            int count, totalcount = 0;
            int loopCount = 0;
            // This first call passes two values, but onProgressUpdate reads only values[0], which
            // is 0 here.
            publishProgress(loopCount, totalcount);
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                totalcount = totalcount + count;
                publishProgress(totalcount);
                loopCount = loopCount + 1;
            }
            output.close();
            input.close();
            // State 1 is set only after the whole stream has been copied and both streams closed.
            response.setState(1);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            response.setState(0);
            response.setMsg("下载失败");
            // On any exception both streams are closed quietly, whichever of them had been opened.
            CropUtil.closeSilently(output);
            CropUtil.closeSilently(input);
        }
        return response;
    }

    // 接口调用回调方法，此方法运行在主线程中
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Example: with contentLength 200000 and 4096 bytes received, 4096 / 200000 * 100 = 2.048,
        // which truncates to 2, so the bar hides after the first chunk. Multiplying by 1.0 keeps
        // the division in floating point.
        int tbcount = (int) (values[0] * 1.0 / this.contentLength * 100);
        if (tbcount >= 1) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // 更新操作结果到界面上，此方法运行在主线程中
    @Override
    protected void onPostExecute(BaseResponse response) {
        super.onPostExecute(response);
        if (response.getState() == 1) {
            // 下载成功，根据实际需要自行处理
            if (!VoicePlayer.isRecordLock())
                new VoicePlayer().onPlay(StoragePaths.dynamicSoundPath + "/"
                        + fileName, imageView, 1, context);
        } else if (response.getState() == 0) {
            // A state-0 result shows the message set in doInBackground, such as the
            // download-failed text.
            ToastUtil.toastGolbalMsg(context, response.getMsg());
        }
    }
}
