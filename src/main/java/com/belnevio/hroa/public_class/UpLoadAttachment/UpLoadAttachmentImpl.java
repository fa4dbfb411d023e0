/*
 * Uploads one file for an entity and unit: files judged to be images are first compressed into the
 * picture attachment folder, others are sent unchanged, and the POST result is forwarded to the
 * caller's listener. A missing file is reported through the same listener's onFailure, and then no
 * request is made.
 */
package com.belnevio.hroa.public_class.UpLoadAttachment;

import com.belnevio.hroa.utils.JudgeMultiMediaType;
import com.belnevio.hroa.utils.MyFile;
import com.belnevio.hroa.utils.URLHelper;
import com.belnevio.hroa.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UpLoadAttachmentImpl implements UpLoadAttachment {

    /*上传附件，上传前要先指定实体ID；图片会先压缩再上传
    */

    @Override
    public void loadAttachment(String imgPath, String entityID, String unitId,
                               final OnLoadAttachmentListener listener) {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
            try {
                JudgeMultiMediaType judgeType =new JudgeMultiMediaType();
                int type=judgeType.getMediaFileType(imgPath);
                String finalImgPath = "";
                if (judgeType.isImageFile(type)) {
                    // Takes the text after the last separator, so /sdcard/DCIM/a.jpg gives a.jpg;
                    // a path with no separator gives index 0, and the whole path is kept.
                    String fileName = imgPath.substring(imgPath.lastIndexOf(File.separator) + 1,
                            imgPath.length());
                    // The compressed copy, at quality 90, is what gets uploaded, not the original
                    // image.
                    finalImgPath = Utils.compressImage(imgPath, MyFile.PICTURE_ATTACHMENT + fileName, 90);
                } else {
                    finalImgPath = imgPath;
                }
                // The form field is named profile_picture for every kind of file.
                params.put("profile_picture", new File(finalImgPath));
            } catch (FileNotFoundException e) {
                listener.onFailure(e, e.getMessage());
                return;
            }

            // If the file cannot be opened, the listener is told of the failure and nothing is posted.
            String url = URLHelper.getAllNoticeListFu(entityID, unitId);
            finalHttp.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    listener.onSuccess(result);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The numeric error code stops here; the listener receives only the throwable
                    // and the message.
                    super.onFailure(t, errorNo, strMsg);
                    listener.onFailure(t, strMsg);
                }
            });
    }

    public interface OnLoadAttachmentListener {
        void onSuccess(String result);

        void onFailure(Throwable t, String strMsg);
    }
}
