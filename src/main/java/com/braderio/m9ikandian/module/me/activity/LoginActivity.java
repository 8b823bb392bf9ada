/*
 * Hosts a web login and profile page and carries out the native requests that page makes. The
 * launching intent supplies the page URL, a logout flag, a mode type and an optional order.
 * initPage loads the URL into a WebComponent with a LoginJsBridge that reports back through
 * dispatch. dispatch stores or clears the user token, sends login and logout broadcasts, finishes
 * the activity, hands encrypted phone data to the page, or starts a Umeng third-party OAuth whose
 * result goes back to the page by script. For avatars, a camera or gallery image is cropped
 * square, shrunk, saved as JPEG and uploaded, after which the page's pageinit() is run again.
 * Static pendingUrl and pendingFinish let other code queue a URL load or a close for the next
 * resume or start.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.ApiUrls;
import com.braderio.m9ikandian.base.AppUtils;
import com.braderio.m9ikandian.base.ClientConfig;
import com.braderio.m9ikandian.base.Logger;
import com.braderio.m9ikandian.base.StorageUtils;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.OrderInfo;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.proxy.UpdateInfoProxy;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.CommonApi;
import com.braderio.m9ikandian.base.web.jsbridge.JsCallback;
import com.braderio.m9ikandian.base.web.jsbridge.LoginJsBridge;
import com.braderio.m9ikandian.module.me.MeResource;
import com.braderio.m9ikandian.module.me.crop.CropBuilder;
import com.braderio.m9ikandian.module.me.dialog.BottomSelectPhoto;
import com.braderio.m9ikandian.module.me.dialog.PushImgDialog;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.braderio.m9ikandian.util.net.Base64Utils;
import com.braderio.m9ikandian.util.net.RsaUtils;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_me/login")
public class LoginActivity extends BaseActivity implements JsCallback {
    /**
     * Key under which the postToken branch of dispatch puts the token in its ACTION_LOGIN_SUCCESS
     * broadcast.
     */
    public static final String EXTRA_TOKEN = "extra_token";
    /**
     * Mode value read from EXTRA_TYPE; in this mode loginSuccess does not finish, and postToken
     * checks the order instead of broadcasting.
     */
    public static final int TYPE_BIND_ORDER = 1;
    public static String EXTRA_TYPE = "extra_type";
    public static String EXTRA_ORDER = "extra_order";
    /**
     * Static, so it is shared by every instance; onResume loads it once in the web view and then
     * resets it to null.
     */
    public static String pendingUrl = null;
    /**
     * Static close request: initPage clears it, and onStart finishes the activity once if it is
     * set, clearing it first.
     */
    public static boolean pendingFinish;
    /**
     * Same value as cameraRequestCode, which the camera permission request and the capture both
     * use, so this case in onRequestPermissionsResult matches them.
     */
    private static final int REQUEST_CODE_CAMERA = 123;
    /**
     * Code of the storage permission request made when a gallery pick returns without write
     * permission.
     */
    private static final int REQUEST_CODE_STORAGE = 21312;
    public static final String ACTION_CLEAN_USER_TOKEN = "action_clean_usertokon";
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    private final int cameraRequestCode = 123;
    /**
     * Request code of the gallery pick, used both in openGallery and in onActivityResult.
     */
    private final int zeroCode = 0;
    private final String EXTRA_IS_LOGINOUT = "extra_is_loginout";
    private final String LOG_TAG = "LoginActivity";
    /**
     * Arguments of the tripartiteLogin call; any value other than these falls through to Sina.
     */
    private final String PLATFORM_WEIXIN = "1";
    private final String PLATFORM_QQ = "2";
    private final String PLATFORM_SINA = "3";
    /**
     * initPage also reads this directly from the intent, then extends it with default params
     * before loading.
     */
    @Autowired(name = "extra_navigate_url")
    public String navigateUrl = null;

    /**
     * Set from the intent or by loginOutUser; when true, finish() broadcasts
     * ACTION_CLEAN_USER_TOKEN.
     */
    private boolean logoutRequested;
    private WebComponent webComponent;
    /**
     * Directory created in initPage; startCrop writes its output files here.
     */
    private File cacheDir;
    /**
     * File the camera writes to; createImageUri sets it before capture and onActivityResult reads
     * it back when the capture returns.
     */
    private String cameraImagePath;
    private final BottomSelectPhoto photoDialog = new BottomSelectPhoto();
    /**
     * Compressed file being uploaded; the response callback deletes it.
     */
    private String uploadFilePath;
    private PushImgDialog pushImgDialog = new PushImgDialog();
    /**
     * Stays 0 unless EXTRA_TYPE is in the intent, so the default mode is not TYPE_BIND_ORDER.
     */
    private int type;
    private OrderInfo orderInfo;

    @Override
    public int getLayoutResId() {
        return MeResource.LayoutRes.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Clears a close request left over from before, so onStart does not shut this new page.
        pendingFinish = false;
        logoutRequested = getIntent().getBooleanExtra(EXTRA_IS_LOGINOUT, false);
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        // Passing the field as the default keeps 0 when the extra is absent.
        type = getIntent().getIntExtra(EXTRA_TYPE, type);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER);
        navigateUrl = UrlUtils.addDefaultParams(navigateUrl);

        Logger.d("url is loginActivity = " + navigateUrl);
        // Made up front because startCrop writes its output into this directory.
        cacheDir = new File(StorageUtils.getArpDir(this));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        photoDialog.setOnPhotoSelectListener(new BottomSelectPhoto.OnPhotoSelectListener() {
            @Override
            public void onTakeCamera() {
                // Opens the camera at once if permission is held; otherwise it asks, and
                // onRequestPermissionsResult opens the camera when permission is granted.
                if (ContextCompat.checkSelfPermission(LoginActivity.this,
                        Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            cameraRequestCode);
                }
            }

            @Override
            public void onSelectAlbum() {
                openGallery();
            }
        });
        // The title follows the page: a URL containing register.html gets the login/register
        // title, personalDetail.html the personal details title, and any other URL keeps the
        // default.
        if (navigateUrl.contains("register.html")) {
            setTitle("登录/注册");
        } else if (navigateUrl.contains("personalDetail.html")) {
            setTitle("个人资料");
        }
        webComponent = (WebComponent) findView(MeResource.IdRes.web_com_web);
        // The bridge gets this activity as its JsCallback, so calls from the page arrive in
        // dispatch.
        webComponent.addPlugin(new LoginJsBridge(this));
        webComponent.loadUrl(navigateUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a camera grant resumes its action; a storage grant does nothing more, and the
        // gallery pick that asked for it is not retried.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtils.showToast(this, "开启相机失败，请在权限设置中打开");
                }
                break;
            case REQUEST_CODE_STORAGE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ToastUtils.showToast(this, "上传头像需要读取SDCard权限，请在权限设置中打开");
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Sent at close rather than at logout time, so receivers clear the token only once this
        // page is going away.
        if (logoutRequested) {
            sendBroadcast(new Intent(ACTION_CLEAN_USER_TOKEN));
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before finish() so one request closes the page only once.
        if (pendingFinish) {
            pendingFinish = false;
            finish();
        }
    }

    /**
     * Shows the bottom sheet whose listener, set in initPage, leads to the camera or the gallery.
     */
    private synchronized void showPhotoDialog() {
        photoDialog.show(getSupportFragmentManager(), "");
    }


    private void openCamera() {
        // The capture app writes the full image to the Uri from createImageUri; onActivityResult
        // then finds the file through cameraImagePath.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        startActivityForResult(intent, cameraRequestCode);
    }

    private Uri createImageUri() {
        cameraImagePath = "";
        // Names go down to the second, so two captures in the same second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = new File(StorageUtils.getArpDir(this) + File.separator + "IMG_" + timeStamp + ".jpg");
        cameraImagePath = image.getAbsolutePath();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image);
        } else {
            uri = Uri.fromFile(image);
        }
        return uri;
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//图片
        intent.putExtra("return-data", true);
        startActivityForResult(intent, zeroCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the checks below, so OAuth results from
        // doThirdPartyLogin reach its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the image is cropped only if storage write permission is already held;
        // otherwise permission is requested and the picked Uri is not kept.
        if (requestCode == zeroCode && resultCode == RESULT_OK && data != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                Uri fileUri = data.getData();
                if (fileUri != null) {
                    startCrop(fileUri);
                }
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE);
            }
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // Camera capture: the image is at cameraImagePath, set by createImageUri; an empty
            // path means no capture was prepared, so nothing is cropped.
            if (!TextUtils.isEmpty(cameraImagePath)) {
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cameraImagePath));
                    startCrop(fileUri);
                } else {
                    startCrop(Uri.fromFile(new File(cameraImagePath)));
                }
            }
        } else if (resultCode == 1000) {
            // Any result with code 1000, whatever its request code, runs the page's pageinit()
            // again; this is checked before the 6709 branch.
            webComponent.evaluateScript("javascript: pageinit()");
        } else if (requestCode == 6709) {
            // Results for request code 6709 go to handleCropResult, which reads the cropped image
            // from the result intent.
            handleCropResult(resultCode, data);
        }
    }

    private void startCrop(Uri fileUri) {
        // A millisecond name keeps each crop output distinct in cacheDir.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis());
        File destFile = new File(cacheDir, fileName);
        Uri destUri;
        // Both branches build the same square crop; they differ only in how the destination Uri is
        // made, as in createImageUri.
        if (Build.VERSION.SDK_INT >= 24) {
            destUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", destFile);
            CropBuilder crop = new CropBuilder(fileUri);
            crop.withOutput(destUri)
                    .asSquare(true)
                    .start(this);
        } else {
            destUri = Uri.fromFile(destFile);
            CropBuilder crop = new CropBuilder(fileUri);
            crop.withOutput(destUri)
                    .asSquare(true)
                    .start(this);
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final Uri resultUri = CropBuilder.getOutput(data);
            if (resultUri != null) {
                // The cropped image is decoded at 300x300 with the application context, then the
                // Glide callback saves it as a new IMG_<millis>.jpg and uploads it.
                Glide.with(AppContext.mContext)
                        .load(resultUri)
                        .asBitmap()
                        .override(300, 300)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                if (null != resource) {
                                    String fileName = StorageUtils.getArpDir(AppContext.mContext) + File.separator + "IMG_"
                                            + System.currentTimeMillis() + ".jpg";
                                    String path = saveBitmap(resource, fileName);
                                    uploadAvatar(path);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 50 to path, replacing any existing file, and returns
     * the absolute path. The return sits in finally, so the path is returned and the exception
     * swallowed even when the write fails.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        final byte[] bytes = bao.toByteArray();
        try {
            new FileOutputStream(f).write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return f.getAbsolutePath();
        }
    }

    /**
     * Shows the progress dialog and uploads a compressed copy as the request body. It then passes
     * the server's response text, with the user token, to UpdateInfoProxy. Each success and
     * failure callback dismisses the dialog.
     */
    private void uploadAvatar(String path) {
        pushImgDialog.show(getSupportFragmentManager(), "");
        // The values 150, 150 and 0 go to saveCompressedImage as given; the path it returns is
        // what gets sent and later deleted.
        uploadFilePath = UrlUtils.saveCompressedImage(this, path, 150, 150, 0);
        final RequestBody file = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                new File(uploadFilePath));
        CommonApi commonApi = NetworkClient.createService(CommonApi.class);
        commonApi.postToUrl(ApiUrls.imageUploadUrl, file).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // Retrofit calls onResponse for any HTTP reply, so an error status also reaches
                // getBaiduUrl, with a null body.
                Log.d(LOG_TAG, "success: " + response.body());

                new UpdateInfoProxy().getBaiduUrl(response.body()
                        , AppUtils.getToken(LoginActivity.this)
                        , new ResultCallback() {
                            @Override
                            public void onSuccess(Object tag) {
                                // The tag is cast to String; onUploadSuccess is a helper on this
                                // callback, not an override.
                                this.onUploadSuccess((String) tag);
                            }

                            public void onUploadSuccess(String suc) {
                                webComponent.evaluateScript("javascript: pageinit()");
                                ToastUtils.showToast(LoginActivity.this, "上传头像成功");
                                pushImgDialog.dismiss();
                            }

                            @Override
                            public void onError(int error, String msg) {
                                pushImgDialog.dismiss();
                                ToastUtils.showToast(LoginActivity.this, "上传失败");
                            }
                        });
                // Deletes the compressed file as soon as getBaiduUrl is called, without waiting
                // for its callback; the onFailure path leaves the file in place.
                File file = new File(uploadFilePath);
                file.delete();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                pushImgDialog.dismiss();
                ToastUtils.showToast(LoginActivity.this, "上传失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A URL that other code queued statically is loaded once here and cleared, so later
        // resumes do not load it again.
        if (pendingUrl != null) {
            webComponent.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Handles a named call from the page that carries one string argument, and always returns
     * null; unknown names are ignored. Branches that show toasts or run script post that work with
     * runOnUiThread.
     */
    @Override
    public Object dispatch(String method, final String arg) {
        if ("loginSuccess".equals(method)) {
            // In bind-order mode the page stays open after login.
            AppGlobals.lastSource = arg;
            if (type != TYPE_BIND_ORDER) {
                finish();
            }
        } else if ("loginOutUser".equals(method)) {
            // Logout clears the stored token and all web cookies and marks FragmentMy to reload.
            // It also sets logoutRequested, so finish() broadcasts ACTION_CLEAN_USER_TOKEN.
            AppUtils.setToken(this, "");
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            FragmentMy.reloadOnResume = true;
            logoutRequested = true;
            finish();
        } else if ("postToken".equals(method)) {
            // The token is stored in both modes. Only normal mode broadcasts it; bind-order mode
            // just shows an error when the order or the token is missing.
            AppUtils.setToken(this, arg);
            if (type == TYPE_BIND_ORDER) {
                if (orderInfo == null || TextUtils.isEmpty(arg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(LoginActivity.this, "绑定订单信息错误");
                        }
                    });
                }
            } else {
                Intent intent = new Intent(ACTION_LOGIN_SUCCESS);
                intent.putExtra(EXTRA_TOKEN, arg);
                sendBroadcast(intent);
            }
        } else if ("takePhoto".equals(method)) {
            showPhotoDialog();
        } else if ("passNumber".equals(method)) {
            Log.d(LOG_TAG, "passNumber = " + arg);
            // Builds {timeStamp, deviceId, phoneNumber} as JSON, encrypts its bytes with the
            // embedded RSA public key, Base64-encodes the result and passes it to the page's
            // passNumber() function. Any failure is only printed, and the page gets no reply.
            JSONObject params = new JSONObject();
            try {
                params.put("timeStamp", "" + System.currentTimeMillis());
                params.put("deviceId", ClientConfig.deviceId);
                params.put("phoneNumber", arg);
                byte[] srcData = params.toString().getBytes();
                final String pulicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG33lOt/xNUQQr9D7Fip2IwwpTI3WXzLuS/E0hbPQwL1kUWHQeztrdwjo/5Jsa39Nld7NfT6ED1BaVz7smladL6F6DAnvzZjz0b1FoABBo/RX9dS6t7epFLCSFAOlfzZOSVGliqYHjfvyNiEisTGkxWsCANjVFO1v1FiP7qu2cNwIDAQAB";
                byte[] cipherData = RsaUtils.encryptByPublicKey(srcData, pulicKey);
                final String ecryptString = Base64Utils.encode(cipherData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webComponent.evaluateScript("javascript:passNumber('" + ecryptString + "')");
                        Log.d(LOG_TAG, ecryptString);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("tripartiteLogin".equals(method)) {
            final SHARE_MEDIA platform;
            // Maps "1" to WeChat and "2" to QQ; anything else, such as "5" or null, maps to Sina.
            if (PLATFORM_WEIXIN.equals(arg)) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (PLATFORM_QQ.equals(arg)) {
                platform = SHARE_MEDIA.QQ;
            } else {
                platform = SHARE_MEDIA.SINA;
            }
            // The OAuth starts on the UI thread, and the raw argument is passed on so the reply to
            // the page names the same platform.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doThirdPartyLogin(platform, arg);
                }
            });
        }
        return null;
    }

    /**
     * Runs Umeng OAuth for the platform. On completion every returned entry is copied into a JSON
     * object, which is Base64-encoded without encryption. The result goes to the page's
     * thirdPlatformLogin() along with the platform argument, the literal 'Android' and the package
     * name. Errors and cancels are only logged, so the page receives nothing.
     */
    private void doThirdPartyLogin(SHARE_MEDIA platform, final String argTemp) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d(LOG_TAG, "开始: " + platform.toString());
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet().toString());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject params = new JSONObject();
                Iterator iter = data.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    try {
                        // Keys and values are cast to String; an entry that cannot be added is
                        // skipped and the rest are still copied.
                        params.put((String) key, (String) val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    byte[] srcData = params.toString().getBytes();
                    final String ecryptString = Base64Utils.encode(srcData);
                    webComponent.evaluateScript("javascript:thirdPlatformLogin('" + ecryptString + "','"
                            + argTemp + "'" + ",'Android','" + AppContext.mContext.getPackageName() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");
            }
        });
    }
}
