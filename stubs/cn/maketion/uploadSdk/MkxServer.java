// Stand-in for the card-scanning service's MkxServer: no scans are held, so queries answer (on the
// main thread) with no cards and no image.
package cn.maketion.uploadSdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MkxServer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MkxServer getServer(Context context) {
        return new MkxServer();
    }

    public void getDataWithUUID(final String[] uuids, final MkxBackCards back) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                back.onBack(1, "未找到名片", new MkxCard[0]);
            }
        });
    }

    public void getCardImage(String uuid, MkxBackPicture back) {
    }
}
