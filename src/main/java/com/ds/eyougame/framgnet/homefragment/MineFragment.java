/*
 * Shows the user's profile panel (level, score, nickname, avatar, phone-binding prompt and daily
 * sign-in) and opens other screens on tap. createContentView looks up the views, stores most of
 * them in public static fields and sets MainActivity.mineViewCreated. loadData then fills them
 * from MainActivity.level and saved preferences and ends by calling bindClickListeners, so it must
 * run after createContentView. Changing the avatar is a chain of steps: showAvatarPicker checks
 * permissions and launches the camera (request 1) or the gallery (request 2). onActivityResult
 * turns the image upright by its EXIF rotation and hands it to the system cropper (request 3), and
 * the cropped file is decoded, compressed and posted by uploadAvatar. Sign-in and upload both post
 * through OkGo and update the shared views according to the "#" code in the server's JSON reply.
 */
package com.ds.eyougame.framgnet.homefragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Customer_center;
import com.ds.eyougame.activity.Activity_MyIntegral;
import com.ds.eyougame.activity.Activity_MyTask;
import com.ds.eyougame.activity.Activity_Myprop;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Setting_Activity;
import com.ds.eyougame.activity.User.Activity_BindPhone;
import com.ds.eyougame.activity.User.Activity_ReferenceRoom;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.SignDialog;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserTokenHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nanchen.compresshelper.FileUtil;
import com.orhanobut.dialogplus.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/* 主界面我的信息界面 */
public class MineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private RelativeLayout settingLayout;         //设置
    private RelativeLayout referRoomLayout;       //参考房间
    private RelativeLayout recordLayout;          //MyTask我的任务
    /**
     * Public and static, so any code can reach these views through the class without a fragment
     * reference. Each is reassigned whenever createContentView inflates a new layout, so it always
     * points at the most recently inflated view.
     */
    public static RelativeLayout bindPhoneLayout; //绑定手机
    public static CircleImageView profileImage;          //头像图片
    public static TextView scoreText;                    //分数
    public static TextView nicknameText;
    public static TextView loginHintText;
    public static LinearLayout signLayout;         //签到
    private RelativeLayout levelLayout;            //等级中心
    private RelativeLayout pointLayout;            //我的积分
    private RelativeLayout propLayout;             //我的道具
    private RelativeLayout customerLayout;         //客户中心
    public static TextView likeCountText;             //等级数显示
    private TextView bindPhoneText;                //我的手机界面跳转
    /**
     * Holds the decoded crop result between the request 3 branch of onActivityResult and the
     * upload callback. The callback shows it on profileImage only when the server answers
     * "success".
     */
    private Bitmap avatarBitmap;
    /**
     * Last score read in loadData. Written back to the "score" preference even when it is null.
     */
    private String score;
    public static RelativeLayout newTipsLayout;
    public static TextView newsNumber;
    public static ImageView phoneArrow;
    public static RelativeLayout loginLayout;
    public static TextView signTitleText;
    public static ImageView signImage;
    /**
     * Bound to the thread that constructs the fragment. It is used only to close the sign-in
     * reward dialog 3500 ms after a successful sign-in.
     */
    private Handler handler = new Handler();

    /**
     * Fixed file on external storage where the cropper writes its 300x300 output. It is read back
     * on request 3 and deleted once the upload succeeds or fails.
     */
    private File tempImageFile = new File(Environment.getExternalStorageDirectory(), "faceImage_temp.jpg");
    /**
     * File URI of tempImageFile. cropImage passes it as the "output" extra, and onActivityResult
     * opens it to read the cropped image.
     */
    private Uri tempImageUri = Uri.fromFile(tempImageFile);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With null as the parent, the layout root's layout_* attributes have no parent to resolve
        // against, and the view is not attached to the container here.
        View view = inflater.inflate(R.layout.minefragment, null);
        /** 控件的初始化 **/
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting);
        referRoomLayout = (RelativeLayout) view.findViewById(R.id.refener_room);
        recordLayout = (RelativeLayout) view.findViewById(R.id.My_record);
        bindPhoneLayout = (RelativeLayout) view.findViewById(R.id.bindphone);
        profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
        scoreText = (TextView) view.findViewById(R.id.my_scores);
        nicknameText = (TextView) view.findViewById(R.id.nicknames);
        loginHintText = (TextView) view.findViewById(R.id.log_loven);
        signLayout = (LinearLayout) view.findViewById(R.id.sign_tv);
        levelLayout = (RelativeLayout) view.findViewById(R.id.level_center);
        pointLayout = (RelativeLayout) view.findViewById(R.id.follow_point);
        propLayout = (RelativeLayout) view.findViewById(R.id.follow_prop);
        customerLayout = (RelativeLayout) view.findViewById(R.id.custmoer_all);
        likeCountText = (TextView) view.findViewById(R.id.like_visiton);
        bindPhoneText = (TextView) view.findViewById(R.id.bind_phone_tv);
        newTipsLayout = (RelativeLayout) view.findViewById(R.id.New_tv);
        newsNumber = (TextView) view.findViewById(R.id.num_news);
        phoneArrow = (ImageView) view.findViewById(R.id.phonet);
        loginLayout = (RelativeLayout)view.findViewById(R.id.go_ligon);
        signTitleText = (TextView)view.findViewById(R.id.sign_titlec);
        signImage = (ImageView)view.findViewById(R.id.sing_img);
        // Set only after every lookup is done, so MainActivity can rely on the static view fields
        // being non-null once this flag is true.
        MainActivity.mineViewCreated = true;
        return view;
    }

    /* 加载数据 */
    @Override
    public void loadData() {
        // The level, the login hint and the sign-in button depend on MainActivity.level only,
        // not on user_id below.
        if (MainActivity.level != null) {
            // For example, a level of 5 shows "Lv 5". Any non-null level also shows the sign-in
            // button and hides the login hint.
            likeCountText.setText("Lv "+MainActivity.level);
            likeCountText.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.GONE);
            signLayout.setVisibility(View.VISIBLE);
        } else {
            likeCountText.setVisibility(View.GONE);
            loginHintText.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.GONE);
        }

        /* 获取保存在preference本地数据*/
        String user_id = (String) PrefsHelper.get(getActivity(), "user_id", null);
        String user_phone = (String) PrefsHelper.get(getActivity(), "user_phone", null);
        String nickName = (String) PrefsHelper.get(getActivity(), "nickname", null);
        String avatarUrl = (String) PrefsHelper.get(getActivity(), "head_img", null);
        /* 判断ID标识 */
        if (user_id != null) {
            /* 得到当前的积分 */
            score = UserTokenHelper.getUserToken(getActivity(), "score");
            PrefsHelper.put(getActivity(), "score", score);
            // The literal "deleted" is shown as 0, and any other value is shown unchanged, so
            // "120" displays as 120.
            if (score != null) {
                if (score.equals("deleted")) {
                    scoreText.setText("0");
                } else {
                    scoreText.setText("" + score);
                }
            } else {
                if (score != null) {
                    if (score.length() == 0) {
                        scoreText.setText("0");
                    } else {
                        if (score.equals("deleted")) {
                            scoreText.setText("0");
                        } else {
                            scoreText.setText("" + score);
                        }
                    }
                }
            }
            /*根据当前的手机是否绑定进行相应的界面更改*/
            if (user_phone.length() != 0) {                      //绑定值为不空时显示
                bindPhoneLayout.setVisibility(View.GONE);
            } else {                                            //绑定值为空时
                bindPhoneLayout.setVisibility(View.VISIBLE);     //设置可见
            }
            // An empty stored nickname falls back to the fixed label "Arcade Player".
            if (nickName.length() == 0) {                        //如果当前的昵称为空的时候
                nicknameText.setText("Arcade Player");
            } else {
                nicknameText.setText(nickName);
            }
            /* 加载头像的数据 */
            if (avatarUrl != null && avatarUrl.length() != 0) {
                Picasso.with(getActivity()).load(avatarUrl).placeholder(R.drawable.icon_avatar).into(profileImage);
            }
            // While logged in, the login row is disabled instead of losing its listener, and
            // phoneArrow becomes the way into the avatar picker.
            loginLayout.setEnabled(false);
            phoneArrow.setVisibility(View.VISIBLE);

        } else {//没有登录
            // Logged out: the score is cleared, and both the phone-binding row and the avatar
            // entry point are hidden.
            scoreText.setText("");
            bindPhoneLayout.setVisibility(View.GONE);
            phoneArrow.setVisibility(View.GONE);
            loginLayout.setEnabled(true);

            nicknameText.setText(getResources().getString(R.string.User_log_in_Register));
            // The listener is attached only in the logged-out branch. Because loadData can run
            // again, a listener left from an earlier call stays in place but is inert once the row
            // is disabled.
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtils.isFastClick reports for this view id are ignored. The
                    // same guard wraps every click handler in this class.
                    if(!ClickUtils.isFastClick(v.getId())) {
                        /*进入登录界面*/
                        Intent user = new Intent(getActivity(), User_Activity.class);
                        startActivity(user);
                    }
                }
            });
        }
        /*绑定相应的控件*/
        bindClickListeners();
    }

    /* 处理相机、相册和剪裁的返回结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (Activity.RESULT_CANCELED) is ignored for all three request codes.
        if (resultCode != 0) {
            // Request 2 is the gallery pick. It needs RESULT_OK and a returned URI.
            if (requestCode == 2) if (Activity.RESULT_OK == resultCode && data != null) {
                try {
                    Uri mUri = data.getData();
                    // The file path is needed only to read EXIF data. When the provider yields no
                    // path, degree stays 0 and the original URI goes to the cropper unrotated.
                    String path = getRealPathFromUri(getActivity(), mUri);
                    File file = path == null ? null : new File(path);
                    String filename = file == null ? null : file.getAbsolutePath();
                    int degree = filename == null ? 0 : getExifRotation(filename);
                    // For a rotated image, the full bitmap is decoded, turned upright and inserted
                    // into MediaStore so the cropper gets a content URI to read. For example, EXIF
                    // ROTATE_90 gives a degree of 90 and a 90-degree clockwise turn.
                    if (degree != 0) {
                        Bitmap bitmaps = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mUri);
                        Bitmap bitmap = rotateBitmap(degree, bitmaps);
                        Uri rotatedImageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                                getActivity().getContentResolver(), bitmap, null, null));
                        // The source path is stored under "crop" before cropping starts, whichever
                        // branch is taken.
                        PrefsHelper.put(getActivity(), "crop", path);
                        cropImage(rotatedImageUri);
                    } else {
                        PrefsHelper.put(getActivity(), "crop", path);
                        cropImage(mUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Request 1 is the camera. The photo is read from the fixed avatarImage.jpg that
            // showAvatarPicker passed as EXTRA_OUTPUT, so the returned intent is not used.
            if (requestCode == 1) {
                File file = new File(Environment.getExternalStorageDirectory() + "/avatarImage.jpg");
                try {
                    Uri imageUri = Uri.fromFile(file);
                    // For a file URI, getRealPathFromUri returns its path directly without a
                    // query.
                    String path = getRealPathFromUri(getActivity(), imageUri);
                    File file1 = new File(path);
                    String filename = file1.getAbsolutePath();
                    int degree = getExifRotation(filename);
                    if (degree != 0) {
                        Bitmap bitmaps = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                        Bitmap bitmap = rotateBitmap(degree, bitmaps);
                        Uri rotatedImageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                                getActivity().getContentResolver(), bitmap, null, null));
                        PrefsHelper.put(getActivity(), "crop", path);
                        cropImage(rotatedImageUri);
                    } else {
                        PrefsHelper.put(getActivity(), "crop", path);
                        cropImage(imageUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Request 3 is the crop result. The image is read from tempImageUri rather than from
            // data, because cropImage asks for return-data false.
            if (requestCode == 3) {
                if (data != null) {
                    try {
                        InputStream in = getActivity().getContentResolver().openInputStream(tempImageUri);
                        try {
                            // The stream is closed in the finally block even if decoding throws.
                            avatarBitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        // The crop URI becomes a File through FileUtil.getTempFile and is
                        // compressed with CompressHelper's default settings. The compressed file,
                        // not the raw crop, is what gets uploaded.
                        File file = FileUtil.getTempFile(getActivity(), tempImageUri);
                        String compressImage = com.nanchen.compresshelper.CompressHelper.getDefault(getActivity()).compressToFile(file).getAbsolutePath();
                        uploadAvatar(compressImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*上传头像数据*/
    private void uploadAvatar(String  fielPath){
        String path = (String) PrefsHelper.get(getActivity(), "crop", null);
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        ((com.lzy.okgo.request.PostRequest) OkGo.post("https://app.example/api.php/user/info/img")
                .params("img", new File(fielPath)).tag(this)).execute(new StringCallback(){
            @Override
            public void onError(com.lzy.okgo.model.Response<String> aVoid) {
                dialog.dismiss();
                // On a network error, the temporary crop file is deleted and a warning is shown.
                // The avatar view is left unchanged.
                deleteFile(tempImageFile.getAbsolutePath());
                ToastUtils.showWarning(getActivity(), getString(R.string.User_Uploaded_fail),1920);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> res) {
                String doctorObject  = res.body();
                // The status is read from the "#" key of the reply: "success" updates the avatar,
                // "size" reports an oversized picture, and anything else reports a server error.
                String code  = JsonParser.getJsonString(doctorObject,"#");
                deleteFile(tempImageFile.getAbsolutePath());
                dialog.dismiss();
                if (code.equals("success")) {
                    ToastUtils.showSuccess(getActivity(), getResources().getString(R.string.User_Uploaded_successfully),1920);
                    // The locally decoded crop is shown at once, and the returned head_img URL is
                    // saved so the next loadData loads it through Picasso.
                    profileImage.setImageBitmap(avatarBitmap);
                    String headeUrl =  JsonParser.getJsonString(doctorObject,"head_img");
                    PrefsHelper.put(getActivity(), "head_img", headeUrl);
                }else if (code.equals("size")) {
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.User_picture_is_too_big),1920);
                }else{
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.System_Server_Error),1920);
                }
            }
        });
    }

    /*删除单个文件*/
    public boolean deleteFile(String fileName) {
        // Returns true only when the path names an existing regular file and File.delete succeeds.
        // Missing paths and directories return false.
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Rotates clockwise by angle with filtering enabled. For 90 or 270, width and height swap, so
     * a 400x300 bitmap becomes 300x400. The result is a new bitmap, and the source is not recycled
     * here.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmapSrc) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        return Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90, ROTATE_180 and ROTATE_270
     * become 90, 180 and 270. Mirrored orientations, a missing tag and unreadable files all give
     * 0.
     */
    public static int getExifRotation(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    //调用系统剪裁头像
    public void cropImage(Uri uri) {
        // Asks the system cropper for a square 1:1 crop scaled to 300x300 and written to
        // tempImageUri. Because return-data is false, the image comes back through that file and
        // not the intent; the result arrives as request 3.
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(uri, "image/*");
        innerIntent.putExtra("output", tempImageUri);
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        innerIntent.putExtra("outputX", 300);
        innerIntent.putExtra("outputY", 300);
        innerIntent.putExtra("return-data", false);
        innerIntent.putExtra("scale", true);
        innerIntent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(innerIntent, 3);
    }

    /**
     * Get a file path from a Uri. File Uris give their path, content Uris
     * the _data field of the ContentProvider.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    public static String getRealPathFromUri(final Context context, final Uri uri) {
        // A null URI gives null, and a URI with no scheme or a file scheme gives its path. A
        // content URI is queried for the _data column of its first row, and any other scheme
        // yields null. The cursor is closed whenever the query returns one.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions lets it call back onPermissionsGranted or
        // onPermissionsDenied. It also re-runs showAvatarPicker through the
        // AfterPermissionGranted(111) annotation once all requested permissions are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /* 显示相机和相册选项 */
    @pub.devrel.easypermissions.AfterPermissionGranted(111)
    public void showAvatarPicker() {
        // All three permissions are required together. If any is missing, the whole set is
        // requested again.
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Bottom-anchored DialogPlus sheet built from dialog_plus_one. Its two text views are
            // relabeled here as the take-photo and upload-local options.
            final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(getActivity()).setContentHolder(new ViewHolder(R.layout.dialog_plus_one)).setContentBackgroundResource(getResources().getColor(R.color.c28)).setGravity(Gravity.BOTTOM).setExpanded(false).create();
            dialog.show();
            View view = dialog.getHolderView();
            TextView shootText = (TextView) view.findViewById(R.id.namet);
            TextView galleryText = (TextView) view.findViewById(R.id.passwrods);
            shootText.setText(getString(R.string.User_Take_pictures));
            galleryText.setText(getString(R.string.User_Upload_local));
            shootText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both options first check that external storage is mounted, because the
                    // camera output and the crop file live there.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // When no app can handle image capture, the tap does nothing and no
                        // message is shown.
                        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            File file = new File(Environment.getExternalStorageDirectory(), "avatarImage.jpg");
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            startActivityForResult(takePictureIntent, 1);
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.User_Sdcard_is_not_available));
                    }
                }
            });


            galleryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        /**从相册中获取图片**/
                        Intent innerIntent = new Intent(Intent.ACTION_PICK);
                        innerIntent.setType("image/*");
                        startActivityForResult(innerIntent, 2);
                    } else {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.User_Sdcard_is_not_available));
                    }
                }
            });

        } else { // Do not have permissions, request them now
            // Request code 111 matches the AfterPermissionGranted annotation, which is what ties a
            // later grant back to this method.
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_phone), 111, perms);
        }
    }

    /* 绑定各个控件的点击事件 */
    private void bindClickListeners() {
        /*设置头像*/
        phoneArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    showAvatarPicker();
                }
            }
        });

        /* 设置界面 */
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent setting = new Intent(getActivity(), Setting_Activity.class);
                    startActivity(setting);
                }
            }
        });

        /*参考房间*/
        referRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent reference = new Intent(getActivity(), Activity_ReferenceRoom.class);
                    startActivity(reference);
                }
            }
        });

        /*我的任务*/
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent mytask = new Intent(getActivity(), Activity_MyTask.class);
                    startActivity(mytask);
                }
            }
        });

        /*绑定手机号*/
        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    // Login is checked through MainActivity.userId here, not through the stored
                    // user_id preference that loadData uses.
                    if (MainActivity.userId == null) {
                        ToastUtils.showWarning(getActivity(), getString(R.string.register_login),1920);
                    } else {
                        Intent reference = new Intent(getActivity(), Activity_BindPhone.class);
                        startActivity(reference);
                    }
                }
            }
        });

        // Tapping the avatar opens the reference room screen, the same target as referRoomLayout,
        // and not the avatar picker.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent reference = new Intent(getActivity(), Activity_ReferenceRoom.class);
                    startActivity(reference);
                }
            }
        });

        /*签到*/
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    // When not logged in, the user gets a warning and the login screen instead of
                    // a sign-in request.
                    if (MainActivity.userId == null) {
                        ToastUtils.showWarning(getActivity(), getString(R.string.register_login),1920);
                        Intent reference = new Intent(getActivity(), User_Activity.class);
                        startActivity(reference);
                    } else {
                        final CustomDialog dialog = new CustomDialog(getActivity());
                        dialog.show();
                        ((com.lzy.okgo.request.PostRequest) OkGo.post("https://app.example/api.php/user/sign").tag(this)).execute(new StringCallback() {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> aVoid) {
                                dialog.dismiss();
                                ToastUtils.showWarning(getActivity(), getString(R.string.System_Server_Error),1920);
                            }
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> res) {
                                String doctorObject  = res.body();
                                dialog.dismiss();
                                String code = JsonParser.getJsonString(doctorObject, "#");
                                // On "success", the reward dialog shows the score from the reply,
                                // and the score label is refreshed only when the re-read token is
                                // non-empty. The "sign" preference is then set to "Y" and the
                                // button is restyled as done.
                                if (code.equals("success")) {
                                    String score = JsonParser.getJsonString(doctorObject, "score");
                                    SignDialog.showSignDialog(getActivity(),score,getString(R.string.User_Sign_reward),getString(R.string.User_reward));
                                    // Disabling the button blocks a second sign-in request from
                                    // this view until the layout is inflated again.
                                    signLayout.setEnabled(false);
                                    String score_socre = UserTokenHelper.getUserToken(getActivity(), "score");
                                    if(score_socre.length() != 0) {
                                        scoreText.setText("" + score_socre);
                                    }
                                    signTitleText.setText(getString(R.string.User_sing_done));
                                    PrefsHelper.put(getActivity(),"sign","Y");
                                    signLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rela_back_color_c2_circle_12));
                                    signTitleText.setTextColor(Color.parseColor("#afffffff"));
                                    signImage.setVisibility(View.GONE);
                                    signLayout.setGravity(Gravity.CENTER);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SignDialog.dismiss();
                                        }
                                    }, 3500);
                                } else if (code.equals("sign")) {
                                    signTitleText.setText(getString(R.string.User_sing_done));
                                    PrefsHelper.put(getActivity(),"sign","Y");
                                    signLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.rela_back_color_c2_circle_12));
                                    signTitleText.setTextColor(Color.parseColor("#afffffff"));
                                    signImage.setVisibility(View.GONE);
                                    signLayout.setEnabled(false);
                                    signLayout.setGravity(Gravity.CENTER);
                                    ToastUtils.showWarning(getActivity(), getString(R.string.User_Sign_today),1920);
                                }
                            }
                        });
                    }
                }
            }
        });

        /*等级中心*/
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    // Logged-out users go to the login screen. Otherwise the web view screen gets
                    // a title and a target page through the "title" and "target" extras.
                    if (MainActivity.userId == null) {
                        Intent reference = new Intent(getActivity(), User_Activity.class);
                        startActivity(reference);
                    } else {
                        Intent reference = new Intent(getActivity(), Actvitiy_Webview.class);
                        reference.putExtra("title", getString(R.string.User_Level_center));
                        reference.putExtra("target", "https://app.example/api.php/rule/level");
                        startActivity(reference);
                    }
                }
            }
        });

        /*我的积分*/
        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    // The score is re-read from UserTokenHelper at tap time and passed as
                    // "my_score"; it may be null.
                    String score2 = UserTokenHelper.getUserToken(getActivity(), "score");
                    Intent reference = new Intent(getActivity(), Activity_MyIntegral.class);
                    reference.putExtra("my_score", score2);
                    startActivity(reference);
                }
            }
        });

        /*我的道具*/
        propLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent reference = new Intent(getActivity(), Activity_Myprop.class);
                    startActivity(reference);
                }
            }
        });

        /*客户中心*/
        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent reference = new Intent(getActivity(), Activity_Customer_center.class);
                    startActivity(reference);
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs the grant. Reopening the picker after a grant is handled by the
        // AfterPermissionGranted annotation.
        Log.d("MineFragment", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A warning appears only when a permission is permanently denied. A plain denial stays
        // silent, and tapping again repeats the request.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ToastUtils.showWarning(getActivity(), getString(R.string.Permissions_set_phone),1920);
        }
    }
}
