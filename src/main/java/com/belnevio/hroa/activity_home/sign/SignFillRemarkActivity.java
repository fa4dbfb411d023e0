/*
 * Submits a manual sign-in with a remark and an optional photo for the address passed as a
 * SignAddressModel under the key "modle". The user can take a camera photo, saved as a JPEG under
 * the external-storage folder "hroa". Only the latest accepted photo is kept: its file is deleted
 * on the delete tap, on replacement and on destroy, and a cancelled capture's file is deleted too.
 * Submit shows a spinner and calls postImg, which uploads the photo first when there is one to get
 * a pictureId and then calls doSign. doSign posts the record and, on success, finishes every
 * activity in App's activityList, which this screen joins in initTitlBar and leaves in onDestroy.
 */
package com.belnevio.hroa.activity_home.sign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.CustomTitleBar;
import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.App;
import com.belnevio.hroa.bean.SignAddressModel;
import com.belnevio.hroa.public_class.ProgressDialogActivity;
import com.belnevio.hroa.utils.Helper;
import com.belnevio.hroa.utils.ImageHelper;
import com.belnevio.hroa.utils.RequestListener;
import com.belnevio.hroa.utils.SPUtils;
import com.belnevio.hroa.utils.URLHelper;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SignFillRemarkActivity extends ProgressDialogActivity implements
        View.OnClickListener {
    CustomTitleBar mTitleBar;
    EditText edContent;
    LinearLayout lyTakPicture;
    /**
     * Request code for the camera, matched in onActivityResult.
     */
    private final static int TAKE_PICTURE = 200;
    ImageView img, imgDelete;
    TextView tvName, tvRemark, tvCamera;
    SignAddressModel model;
    /**
     * Photo that was accepted and is now shown; null when there is none, which makes postImg skip
     * the upload.
     */
    Uri imageUri;
    /**
     * File the camera was last asked to write; it becomes imageUri only when the result is
     * RESULT_OK.
     */
    private Uri captureUri;
    /**
     * Id returned by the upload and sent as FPictrue; it is set only when a response contains
     * "pictureId".
     */
    private String picId;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_fill_remark);
        initTitlBar();
        initView();
    }

    /**
     * 初始化ActionBar
     */
    private void initTitlBar() {
        // Registered so that a successful doSign can finish this screen together with the others
        // in the list.
        App.getInstance().activityList.add(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条

        mTitleBar = (CustomTitleBar) findViewById(R.id.tb_signFillRemark);
        mTitleBar.setTitleText(Helper.getLanguageValue(getString(R.string.sign_txt6)));
        mTitleBar.setRightText(Helper.getLanguageValue(getString(R.string.submit)));
        mTitleBar.setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays up across the upload and the sign request; the completion and
                // failure branches of postImg and doSign dismiss it.
                progressDialog.show();
                postImg();

            }
        });

    }

    private void initView() {
        edContent = (EditText) findViewById(R.id.ed_sign_remark);
        lyTakPicture = (LinearLayout) findViewById(R.id.ly_sign_remark_take_picture);
        img = (ImageView) findViewById(R.id.img_sign_remark);
        imgDelete = (ImageView) findViewById(R.id.img_sign_remark_delete);
        tvName = (TextView) findViewById(R.id.tv_sign_fill_remark_name);
        tvRemark = (TextView) findViewById(R.id.tv_sign_fill_remark_remark);
        tvCamera = (TextView) findViewById(R.id.tv_sign_fill_remark_camera);
        lyTakPicture.setOnClickListener(this);
        imgDelete.setOnClickListener(this);

        edContent.setHint(Helper.getLanguageValue(getString(R.string.remark)));
        tvCamera.setText(Helper.getLanguageValue(getString(R.string.camera)));

        // The key must match the sender's spelling; a missing model leaves the name and address
        // labels unset.
        model = (SignAddressModel) getIntent().getSerializableExtra("modle");
        if (model != null) {
            tvName.setText(model.getName());
            tvRemark.setText(model.getAddress());
        }

    }

    @Override
    public void onClick(View v) {
        if (v == lyTakPicture) {
            intentCamera();
        } else if (v == imgDelete) {
            // Clears the preview and deletes the file, and nulling imageUri makes postImg send the
            // record without a picture.
            imgDelete.setVisibility(View.GONE);
            img.setImageBitmap(null);
            File tempFile = new File(imageUri.getPath());
            if (tempFile.exists()) {
                tempFile.delete();
            }
            imageUri = null;
        }
    }

    private void intentCamera() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra("return-data", true);
        String path = Environment.getExternalStorageDirectory().toString()
                + "/hroa";
        File photoDir = new File(path);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // Named by the current time in milliseconds, so each capture gets a new file.
        File file = new File(photoDir, System.currentTimeMillis() + ".jpg");
        // Kept in a field because onActivityResult uses it instead of the returned intent.
        captureUri = Uri.fromFile(file);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(cameraintent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            // The previously accepted photo is deleted before it is replaced, so at most one
            // accepted file remains.
            if (imageUri != null) {
                new File(imageUri.getPath()).delete();
            }
            imageUri = captureUri;

            // The preview is decoded with 500 by 500 arguments, the same values postImg later uses
            // when it rescales the file.
            img.setImageBitmap(ImageHelper.getCompressedBitmap(imageUri.getPath(), 500,
                    500));
            imgDelete.setVisibility(View.VISIBLE);
        } else if (requestCode == TAKE_PICTURE && captureUri != null) {
            new File(captureUri.getPath()).delete();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().activityList.remove(this);
        // 删除tempFile文件
        if (imageUri != null && !imageUri.equals("")) {
            File f = new File(imageUri.getPath());
            if (f.exists()) {
                f.delete();
            }
        }
    }

    private void postImg() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();

        if (imageUri != null && !imageUri.equals("")) {
            try {
                // The file at imageUri is rescaled with 500 by 500 arguments, and that same path
                // is then attached under "file".
                ImageHelper.rescaleImgFile(imageUri.getPath(), 500, 500);
                params.put("file", new File(imageUri.getPath()));
            } catch (FileNotFoundException e) {
                Helper.reportCaughtException(this, e);
                progressDialog.dismiss();
                Helper.showToast(this, "图片路径有误");
                return;
            }

            fh.post(URLHelper.requestPictureId(), params,
                    new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Log.e("请求图片的返回结果", o.toString());
                            JSONObject msg;
                            try {
                                msg = new JSONObject(o.toString());
                                // The upload reply must be JSON with "pictureId"; otherwise a
                                // toast is shown and no record is sent.
                                if (msg.has("pictureId")) {
                                    picId = msg.getString("pictureId");
                                    // doSign is chained only after picId is set, so the record
                                    // refers to the uploaded picture.
                                    doSign();
                                } else {
                                    progressDialog.dismiss();
                                    Helper.showToast(SignFillRemarkActivity.this,
                                            "图片上传失败，请求再试一次");
                                }
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                Helper.reportCaughtException(SignFillRemarkActivity.this, e);
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            progressDialog.dismiss();
                            Helper.showToast(SignFillRemarkActivity.this,
                                    "图片上传失败，请求再试一次");
                        }

                    });
        } else {
            // Without a photo the record is sent directly, using picId as last set: null unless an
            // earlier upload succeeded.
            doSign();
        }
    }

    private void doSign() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenation sends the coordinates as strings.
            jsonObject.put("FActureLatitude", "" + model.getLatitude());
            jsonObject.put("FActureLongitude", "" + model.getLongitude());
            jsonObject.put("FEmployee", App.getEmployeeID());
            jsonObject.put("FAddress", model.getAddress());
            jsonObject.put("FName", model.getName());
            jsonObject.put("FRemark", edContent.getText().toString());
            jsonObject.put("FIsSuccess", 0);
            jsonObject.put("FPictrue", picId);
            // The serial number comes from the stored "phone_number" value, or "" if none is
            // stored.
            jsonObject.put("FSerialNumber", SPUtils.get(this, "phone_number", ""));

            Log.e("请求补签链接前:",
                    URLHelper.sendSignInData("HR.EmployeeMobileCardTime",
                            jsonObject));

            Helper.getJsonRequest(this, URLHelper.sendSignInData(
                    "HR.EmployeeMobileCardTime", jsonObject), true, true,
                    new RequestListener() {

                        @Override
                        public void onComplete(JSONObject result) {
                            try {
                                progressDialog.dismiss();
                                // The reply must hold a boolean "success"; false only dismisses
                                // the dialog and leaves the screen open.
                                boolean success = result.getBoolean("success");
                                if (success) {
                                    // Every registered activity is finished, including this one.
                                    for (Activity ac : App.getInstance().activityList) {
                                        ac.finish();
                                    }
                                }
                            } catch (JSONException e) {
                                Helper.reportCaughtException(SignFillRemarkActivity.this, e);
                                progressDialog.dismiss();
                            }


                        }

                        @Override
                        public void onFail(String code) {
                            // A failed request only dismisses the dialog, so the user can submit
                            // again.
                            progressDialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            Helper.reportCaughtException(this, e);
            progressDialog.dismiss();
        }
    }

}
