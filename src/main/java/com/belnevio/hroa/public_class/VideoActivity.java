/*
 * Screen that plays one video named by the videoUrl and isLocal intent extras. Creation shows a
 * progress dialog through the base-class hook. initData then plays a local path directly, plays a
 * cached copy under MyFile.VIDEO, or downloads the file there first and plays it when the download
 * task reports completion. The dialog is dismissed once the player is prepared or reports an
 * error.
 */
package com.belnevio.hroa.public_class;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.FullScreenVideoView;
import com.belnevio.hroa.R;
import com.belnevio.hroa.utils.DownLoaderTask2;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

public class VideoActivity extends ProgressDialogActivity {
    FullScreenVideoView mVideoView;
    private ProgressDialog pd;
    DownLoaderTask2 mDownLoaderTask2;
    /**
     * Read from the isLocal extra; when true, videoUrl is used as a playable path, and no cache
     * lookup or download happens.
     */
    boolean isLocal = false;//默认是网络

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        initTitleBar();

        mVideoView = (FullScreenVideoView) findViewById(R.id.video_view_video);

        initData();
    }

    @Override
    protected void showProgressDialog() {
        // Runs from the base onCreate before setContentView here, so pd exists by the time
        // initData and the player callbacks dismiss it.
        pd = Utils.initProgressDialog(this);
        pd.show();
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("视频");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Expects an extras bundle holding a videoUrl string; getBoolean gives false when isLocal
        // is absent, so the network path is taken.
        String videoUrl = getIntent().getExtras().getString("videoUrl");
        isLocal = getIntent().getExtras().getBoolean("isLocal");
        //绘制可以播放的url
        String str_complete_url = URLHelper.requestAttachmentUrl(videoUrl);
        Log.e("请求视频的路径", str_complete_url);
        if (isLocal) {
            playVideo(videoUrl);
        } else {
            //绘制下载文件的保存路径
            final String finalPath = MyFile.VIDEO + videoUrl + ".mp4";
            //绘制保存文件的保存文件夹
            MyFile.createSDDir(MyFile.VIDEO);
            if (MyFile.isFileExist(finalPath)) {
                pd.dismiss();
                playVideo(finalPath);
            } else {
                // Downloads from the full attachment URL into the same folder and name that
                // finalPath points at, so playVideo finds the finished file there.
                mDownLoaderTask2 = new DownLoaderTask2(str_complete_url, MyFile.VIDEO, videoUrl + ".mp4");
                mDownLoaderTask2.execute();
                mDownLoaderTask2.setLoadFinishListener(new DownLoaderTask2.DownLoadFinish() {
                    @Override
                    public void downLoadFinish() {
                        playVideo(finalPath);
                    }
                });
            }
        }
    }

    /**
     * 初始化播放url视频
     */
    private void playVideo(String finalPath) {
        Log.e("请求播放视频的路径", finalPath);
        Uri uri = Uri.parse(finalPath);
        //MediaController 是一个包含Meida控制及的通用View
        //可以设置一个或多个View作为MediaController的内容
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(uri);
        //设置播放准备监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //关闭ProgressDialog
                Log.e("请求准备播放视频", "准备播放");
                // Dismissed here rather than at the start of loading, so the dialog stays up
                // through buffering until the player is ready.
                pd.dismiss();
                mVideoView.requestFocus();
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pd.dismiss();
                Log.e("请求播放视频", "播放错误");
                return false;
            }
        });
    }

}
