/*
 * Shows the signed-in user's profile and lets each field be changed, either in place (gender,
 * birthday, avatar) or by opening a separate editing screen. On creation, views are bound and,
 * when a "user_id" preference exists, loadUserInfo fetches the profile, decrypts its "_" field
 * with AesCipher and fills the text views; otherwise a login prompt is shown. onResume reapplies
 * values held in preferences and, when the static needRefresh flag is set, sends the stored zone
 * to the server. Avatar changes run through a permission check, then camera (request 1) or gallery
 * (request 2), an EXIF rotation fix, the system crop screen (request 3) writing to tempImageFile,
 * and finally compression and a multipart upload. The "crop" preference carries the source image
 * path from the first result to the crop result.
 */
package com.ds.eyougame.activity.User;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bigkoo.pickerview.TimePickerView;
import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserProfileUpdater;
import com.lzy.okgo.callback.StringCallback;
import com.nanchen.compresshelper.FileUtil;
import com.orhanobut.dialogplus.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the outcome of the request made in showAvatarPicker
 * comes back here; request code 111 links a full grant to the annotated showAvatarPicker method.
 */
public class Activity_ReferenceRoom extends baseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView nicknameText, idCardText, phoneText, emailText, sexText, birthdayText;
    private TextView addressText, realNameText, accountText, accountTypeText;
    private CircleImageView avatarImage;
    private RelativeLayout birthdayLayout, sexLayout, nicknameLayout, bindPhoneLayout, addressLayout;
    private RelativeLayout emailLayout, idCardLayout, nameLayout, phoneLayout;
    private RelativeLayout networkDataLayout, networkLoadLayout, networkLoadingLayout, newsLayout;
    private LinearLayout networkErrorLayout;
    private LinearLayout backButton;
    private TextView newsCountText;
    private TextView goLoginButton;

    private TimePickerView pickerView;
    private boolean sexChanged = false;
    /**
     * Values from the last successful fetch; the email and ID card editors open only when both the
     * fetched value and the matching saved value are empty.
     */
    private String idCardNumber, emailAddress, realName, savedEmail;
    /**
     * savedIdCard is read from preferences in onResume and, like savedEmail, blocks reopening its
     * editor once a value is stored.
     */
    private String nickname, phoneNumber, savedIdCard;
    /**
     * Static so another screen can set it without holding this instance; onResume clears it before
     * acting, so the zone is sent once per setting.
     */
    public static boolean needRefresh = false;
    /**
     * Cleared by the first response that is not diverted to login; after that, request errors show
     * a retry dialog instead of the full-screen retry layout.
     */
    private boolean isFirstLoad = true; // 首次加载，失败时显示加载界面

    /**
     * Bitmap decoded from the crop result; it is only put on avatarImage once the server reports
     * "success", so a failed upload leaves the old picture.
     */
    private Bitmap avatarBitmap;
    /**
     * Target file for the crop screen's output; the same file is read back at request 3 and
     * deleted after the upload finishes, on success or error.
     */
    private File tempImageFile = new File(Environment.getExternalStorageDirectory(), "faceImage_temp.jpg");
    /**
     * File URI of tempImageFile, passed as the crop "output" extra and reopened when the crop
     * result arrives.
     */
    private Uri tempImageUri = Uri.fromFile(tempImageFile);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_referenceroom);
        // initViews may already start loadUserInfo; its callbacks run later on the main thread,
        // after initListeners has wired the click handlers.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the zone code and display name from the "userInfo_ares_id" preferences file, shows
        // the name and sends the code through UserProfileUpdater; the flag is reset first so a
        // later resume does not send it again.
        if (needRefresh) {
            needRefresh = false;
            SharedPreferences prefs = getSharedPreferences("userInfo_ares_id", 0);
            String zoneCode = prefs.getString("jone", null);
            String zoneName = prefs.getString("name", null);
            addressText.setText(zoneName);
            UserProfileUpdater.updateZone(this, zoneCode);
        }

        // The message badge is rebound on every resume so its count stays current after returning
        // from other screens.
        NewsBadgeHelper.bindNewsBadge(this, newsLayout, newsCountText);

        // Only for a logged-in user: non-null values under the "_tvs" keys overwrite the fetched
        // text, so a value stored there since the last fetch appears without a new request.
        if ((String) PrefsHelper.get(getApplicationContext(), "user_id", null) != null) {
            // Kept in fields rather than locals because the email and ID card click handlers test
            // them.
            savedIdCard = (String) PrefsHelper.get(getApplicationContext(), "ID_card_tvs", null);
            savedEmail = (String) PrefsHelper.get(getApplicationContext(), "email_tvs", null);
            String savedNameStr = (String) PrefsHelper.get(getApplicationContext(), "name_tvs", null);
            String savedNicknameStr = (String) PrefsHelper.get(getApplicationContext(), "nickname_tvs", null);

            if (savedIdCard != null) idCardText.setText(savedIdCard);
            if (savedEmail != null) emailText.setText(savedEmail);
            if (savedNameStr != null) realNameText.setText(savedNameStr);
            if (savedNicknameStr != null) nicknameText.setText(savedNicknameStr);
        }
    }

    /**
     * EasyPermissions calls this method again once every permission of request 111 is granted, so
     * the picker opens right after the user approves.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(111)
    public void showAvatarPicker() {
        // Camera is needed for capture; the storage permissions cover writing avatarImage.jpg and
        // the crop output and reading gallery files.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Bottom sheet built from the two-row dialog_plus_one layout; the rows with ids namet
            // and passwrods are relabelled as take photo and choose local picture.
            final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plus_one))
                    .setContentBackgroundResource(getResources().getColor(R.color.c28))
                    .setGravity(Gravity.BOTTOM)
                    .setExpanded(false)
                    .create();
            dialog.show();

            View buildView = dialog.getHolderView();
            TextView takePhoto = (TextView) buildView.findViewById(R.id.namet);
            TextView localPhoto = (TextView) buildView.findViewById(R.id.passwrods);
            takePhoto.setText(getString(R.string.User_Take_pictures));
            localPhoto.setText(getString(R.string.User_Upload_local));

            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both the capture output and the crop target live on external storage, so
                    // nothing is started unless it is mounted.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showCenteredToast(Activity_ReferenceRoom.this, getResources().getString(R.string.User_Sdcard_is_not_available));
                    } else {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no app able to handle image capture, the tap only closes the sheet
                        // instead of throwing ActivityNotFoundException.
                        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
                            File out = new File(Environment.getExternalStorageDirectory(), "avatarImage.jpg");
                            // "output" is the MediaStore output extra, so the camera writes the
                            // full image to avatarImage.jpg; request 1 later reads that fixed path
                            // instead of the returned intent.
                            intentFromCapture.putExtra("output", Uri.fromFile(out));
                            startActivityForResult(intentFromCapture, 1);
                        }
                    }
                }
            });

            localPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtils.showCenteredToast(Activity_ReferenceRoom.this, getResources().getString(R.string.User_Sdcard_is_not_available));
                    } else {
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                        intentFromGallery.setType("image/*");
                        // The picked image arrives as the data URI of request 2 in
                        // onActivityResult.
                        startActivityForResult(intentFromGallery, 2);
                    }
                }
            });
        } else {
            // Shows the rationale text and asks for all three permissions under code 111; a grant
            // re-runs this method through the annotation.
            EasyPermissions.requestPermissions(this, getString(R.string.permissions_phone), 111, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run the method annotated with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initListeners() {
        // Built first so pickerView is never null when the birthday row is tapped.
        initBirthdayPicker();

        goLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_ReferenceRoom.this, User_Activity.class);
                startActivity(intent);
            }
        });

        networkLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry layout refetches only while a network is available; otherwise the tap
                // does nothing and the retry layout stays visible.
                if (NetworkUtils.isNetworkAvailable(Activity_ReferenceRoom.this)) {
                    networkLoadLayout.setVisibility(View.VISIBLE);
                    networkDataLayout.setVisibility(View.GONE);
                    networkLoadingLayout.setVisibility(View.GONE);
                    loadUserInfo();
                }
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerView.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The chosen label is shown at once and the value "man" or "woman" is sent through
        // UserProfileUpdater, without waiting for a server reply.
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(Activity_ReferenceRoom.this)
                        .setContentHolder(new ViewHolder(R.layout.dialog_plus_one))
                        .setContentBackgroundResource(getResources().getColor(R.color.c28))
                        .setGravity(Gravity.BOTTOM)
                        .setExpanded(false)
                        .create();
                dialog.show();

                View buildView = dialog.getHolderView();
                TextView manText = (TextView) buildView.findViewById(R.id.namet);
                TextView womanText = (TextView) buildView.findViewById(R.id.passwrods);
                manText.setText(getResources().getString(R.string.info_man));
                womanText.setText(getResources().getString(R.string.info_woman));

                manText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sexChanged flips on every pick, whichever gender is chosen.
                        if (sexChanged) {
                            sexChanged = false;
                        } else {
                            sexChanged = true;
                        }
                        sexText.setText(getResources().getString(R.string.info_man));
                        dialog.dismiss();
                        // The user id sent with the gender update is read from the preference key
                        // "@".
                        String userId = (String) PrefsHelper.get(getApplicationContext(), "@", null);
                        UserProfileUpdater.updateGender(Activity_ReferenceRoom.this, userId, "man");
                    }
                });

                womanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sexChanged) {
                            sexChanged = false;
                        } else {
                            sexChanged = true;
                        }
                        sexText.setText(getResources().getString(R.string.info_woman));
                        dialog.dismiss();
                        String userId = (String) PrefsHelper.get(getApplicationContext(), "@", null);
                        UserProfileUpdater.updateGender(Activity_ReferenceRoom.this, userId, "woman");
                    }
                });
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastDoubleClick, keyed by the view id, stops a quick second tap
                // from opening the screen twice; the same guard is used on every editor row.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(Activity_ReferenceRoom.this, Area_Activity.class);
                    // The "type" extra is "room", the value passed by this screen to
                    // Area_Activity.
                    intent.putExtra("type", "room");
                    startActivity(intent);
                }
            }
        });

        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // The binding screen opens only when the fetched phone is empty; a bound
                    // number cannot be changed from here.
                    if (phoneNumber.length() == 0) {
                        Intent intent = new Intent(Activity_ReferenceRoom.this, Activity_BindPhone.class);
                        startActivity(intent);
                    }
                }
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // The email editor opens only when neither the server nor preferences hold an
                    // email, so a stored email is read-only on this screen.
                    if ((emailAddress == null || emailAddress.length() == 0) && savedEmail == null) {
                        Intent intent = new Intent(Activity_ReferenceRoom.this, Activity_BindEmail.class);
                        intent.putExtra("title_name", getResources().getString(R.string.User_Fill_out_e_mail));
                        intent.putExtra("title_hiht", getResources().getString(R.string.User_Please_fill_in_your_real_email));
                        intent.putExtra("content", emailAddress);
                        intent.putExtra("type", "email");
                        startActivity(intent);
                    }
                }
            }
        });

        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Same rule as email: the ID card can be filled in once and is then fixed
                    // here.
                    if ((idCardNumber == null || idCardNumber.length() == 0) && savedIdCard == null) {
                        Intent intent = new Intent(Activity_ReferenceRoom.this, Activity_BindAccount.class);
                        intent.putExtra("title_name", getResources().getString(R.string.User_Fill_in_the_identity_ID));
                        intent.putExtra("title_hiht", getResources().getString(R.string.User_Please_fill_in_your_true_identity_ID));
                        intent.putExtra("type", "card");
                        startActivity(intent);
                    }
                }
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Real name and nickname stay editable, and the current value is passed as
                    // "content" to prefill the editor.
                    Intent intent = new Intent(Activity_ReferenceRoom.this, Activity_BindName.class);
                    intent.putExtra("title_name", getResources().getString(R.string.User_Fill_in_the_real_name));
                    intent.putExtra("title_hiht", getResources().getString(R.string.User_Please_fill_in_your_real_name));
                    intent.putExtra("content", realName);
                    intent.putExtra("type", "name");
                    startActivity(intent);
                }
            }
        });

        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(Activity_ReferenceRoom.this, Activity_BindNickname.class);
                    intent.putExtra("title_name", getResources().getString(R.string.User_Change_the_nickname));
                    intent.putExtra("title_hiht", getResources().getString(R.string.User_Please_enter_your_nickname));
                    intent.putExtra("content", nickname);
                    intent.putExtra("type", "nickname");
                    startActivity(intent);
                }
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    // Goes through showAvatarPicker, so a missing permission triggers the request
                    // flow instead of the picker.
                    showAvatarPicker();
                }
            }
        });
    }

    /**
     * Fetches the profile with a GET request tagged with this activity; on success the encrypted
     * payload fills every profile view, and on failure the screen shown depends on isFirstLoad.
     */
    private void loadUserInfo() {
        ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/user/info").tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A first-load failure swaps in the full-screen retry layout, whose tap
                        // handler refetches.
                        if (isFirstLoad) {
                            networkLoadLayout.setVisibility(View.GONE);
                            networkDataLayout.setVisibility(View.GONE);
                            networkLoadingLayout.setVisibility(View.VISIBLE);
                        } else if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_ReferenceRoom.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // The dialog is closed before retrying; without a network a
                                    // toast is shown and no request is made.
                                    if (!isFirstLoad) {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        if (NetworkUtils.isNetworkAvailable(Activity_ReferenceRoom.this)) {
                                            loadUserInfo();
                                        } else {
                                            ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String result = response.body();
                        try {
                            // checkLoginState returns true when it takes over for a login problem,
                            // and its onLoginAction re-runs this fetch; only a false result goes
                            // on to parse the profile.
                            if (!LoginUtils.checkLoginState(Activity_ReferenceRoom.this, new LoginUtils.LoginCallback() {
                                @Override
                                public void onLoginAction() {
                                    loadUserInfo();
                                }
                            })) {
                                isFirstLoad = false;
                                // The profile JSON sits encrypted in the "_" field; it is
                                // decrypted to a JSON string and each field is read from that.
                                String userInfoDetail = JsonParser.getJsonString(result, "_");
                                String resultStr = new AesCipher().decrypt(userInfoDetail);
                                String accountStr = JsonParser.getJsonString(resultStr, "account");
                                nickname = JsonParser.getJsonString(resultStr, "nickname");
                                String accountTypeStr = JsonParser.getJsonString(resultStr, "login_type");
                                realName = JsonParser.getJsonString(resultStr, "name");
                                phoneNumber = JsonParser.getJsonString(resultStr, "phone");
                                String birthdayStr = JsonParser.getJsonString(resultStr, "birthday");
                                String avatarStr = JsonParser.getJsonString(resultStr, "head_img");
                                idCardNumber = JsonParser.getJsonString(resultStr, "ID_card");
                                emailAddress = JsonParser.getJsonString(resultStr, "email");
                                String sexStr = JsonParser.getJsonString(resultStr, "sex");
                                // The zone code is turned into a display name by getCountryName
                                // below.
                                String jonesStr = JsonParser.getJsonString(resultStr, "zone");

                                // Hides the loading layout and shows the data layout before the
                                // views are filled.
                                LayoutSwitchUtils.switchLayout(networkLoadLayout, networkDataLayout);

                                // An empty login_type shows the raw account plus the
                                // accountTypeText label; a non-empty one is shown in accountText
                                // and the label is hidden.
                                if (accountTypeStr != null) {
                                    if (accountTypeStr.length() == 0) {
                                        accountTypeText.setVisibility(View.VISIBLE);
                                        accountText.setText(accountStr);
                                    } else {
                                        accountText.setText(accountTypeStr);
                                        accountTypeText.setVisibility(View.GONE);
                                    }
                                }

                                // An empty nickname falls back to the literal "Guest Player".
                                if (nickname.length() == 0) {
                                    nicknameText.setText("Guest Player");
                                } else {
                                    nicknameText.setText(nickname);
                                }

                                // Picasso loads the avatar only when head_img is non-empty;
                                // icon_avatar is shown while it loads.
                                if (avatarStr.length() != 0) {
                                    Picasso.with(Activity_ReferenceRoom.this).load(avatarStr).placeholder(R.drawable.icon_avatar).into(avatarImage);
                                }

                                // Empty name, ID card and email are replaced by hint strings so
                                // the row is never blank; the phone is shown as received.
                                if (realName.length() != 0) {
                                    realNameText.setText(realName);
                                } else {
                                    realNameText.setText(getString(R.string.User_real_name));
                                }

                                if (idCardNumber.length() != 0) {
                                    idCardText.setText(idCardNumber);
                                } else {
                                    idCardText.setText(getString(R.string.User_real_ID));
                                }

                                phoneText.setText(phoneNumber);

                                if (emailAddress.length() != 0) {
                                    emailText.setText(emailAddress);
                                } else {
                                    emailText.setText(getString(R.string.User_real_login_acc));
                                }

                                // Only "man" and "woman" map to labels; any other value, including
                                // empty, shows the unset label.
                                if (sexStr.equals("man")) {
                                    sexText.setText(getString(R.string.info_man));
                                } else if (sexStr.equals("woman")) {
                                    sexText.setText(getString(R.string.info_woman));
                                } else {
                                    sexText.setText(getString(R.string.info_woman_nullall));
                                }

                                birthdayText.setText(birthdayStr);

                                String countryName = getCountryName(jonesStr);
                                addressText.setText(countryName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getString(R.string.System_Server_Error), 1920);
                        }
                    }
                });
    }

    /**
     * R.array.jone and R.array.Country are parallel arrays: the index of the matching code picks
     * the name, so a match at index 3 returns Country[3]; with no match the result is null, and
     * setText(null) shows an empty row.
     */
    public String getCountryName(String jone) {
        String countryName = null;
        String[] countries = getResources().getStringArray(R.array.Country);
        String[] jonesArray = getResources().getStringArray(R.array.jone);
        for (int i = 0; i < jonesArray.length; i++) {
            // Logs each code as it is compared, up to the match.
            Log.i("ReferenceRoom", "FindArea: " + jonesArray[i]);
            if (jonesArray[i].equals(jone)) {
                countryName = countries[i];
                break;
            }
        }
        return countryName;
    }

    /**
     * Builds the birthday picker with a range from 1 January 1950 to the day before today;
     * selecting a date updates the row and the server.
     */
    private void initBirthdayPicker() {
        Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();

        // Today is formatted as yyyy-MM-dd and split at the first and last '-' to get year, month
        // and day strings.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String year = now.substring(0, now.indexOf("-"));
        String month = now.substring(now.indexOf("-") + 1, now.lastIndexOf("-"));
        String day = now.substring(now.lastIndexOf("-") + 1, now.length());
        // Calendar months are zero-based, hence month minus one; day minus one makes yesterday the
        // last selectable day, and on the first of a month the resulting day 0 is rolled by the
        // lenient Calendar to the previous month's last day.
        endDate.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day) - 1);

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same yyyy-MM-dd text is shown and sent, keeping the display and the server
                // value identical.
                birthdayText.setText(formatDate(date));
                UserProfileUpdater.updateBirthday(Activity_ReferenceRoom.this, formatDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setSubmitColor(Color.parseColor("#ffbf29"))
                .setCancelColor(Color.parseColor("#ffbf29"))
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) null)
                .build();
    }

    /**
     * Produces the yyyy-MM-dd form used for display and for the birthday update.
     */
    private String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Binds every view and picks the starting state: with a stored user_id the loading layout
     * shows and the fetch starts, otherwise only the login prompt is visible.
     */
    private void initViews() {
        accountText = (TextView) findViewById(R.id.user_account);
        nicknameText = (TextView) findViewById(R.id.user_nickname);
        accountTypeText = (TextView) findViewById(R.id.user_account_tvs);
        realNameText = (TextView) findViewById(R.id.title_name);
        idCardText = (TextView) findViewById(R.id.User_ID_card);
        phoneText = (TextView) findViewById(R.id.user_phone);
        emailText = (TextView) findViewById(R.id.user_email);
        sexText = (TextView) findViewById(R.id.user_sex);
        birthdayText = (TextView) findViewById(R.id.user_birthday);
        addressText = (TextView) findViewById(R.id.User_address);

        avatarImage = (CircleImageView) findViewById(R.id.profile_image);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_time);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_all);
        addressLayout = (RelativeLayout) findViewById(R.id.address_all);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.email_all);
        idCardLayout = (RelativeLayout) findViewById(R.id.User_id_Card_all);
        nameLayout = (RelativeLayout) findViewById(R.id.name_all);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_all);
        // The row bound from phone_img is the one whose tap opens the avatar picker.
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_img);
        networkDataLayout = (RelativeLayout) findViewById(R.id.network_date);
        networkLoadLayout = (RelativeLayout) findViewById(R.id.network_load);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        titleText.setText(getResources().getString(R.string.User_User_profile));

        networkLoadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
        newsCountText = (TextView) findViewById(R.id.num_news);
        newsLayout = (RelativeLayout) findViewById(R.id.New_tv);

        networkErrorLayout = (LinearLayout) findViewById(R.id.rela_netword_two);
        TextView loginHint = (TextView) findViewById(R.id.login_hiht);
        goLoginButton = (TextView) findViewById(R.id.go_login);
        loginHint.setText(getString(R.string.User_Log_modify_your_profile));

        // The same user_id preference check as in onResume decides between fetching and showing
        // the login prompt.
        if ((String) PrefsHelper.get(getApplicationContext(), "user_id", null) != null) {
            networkDataLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            networkLoadLayout.setVisibility(View.VISIBLE);
            loadUserInfo();
        } else {
            networkLoadLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            networkDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the three requests in turn: gallery (2) and camera (1) both lead to the crop screen,
     * and crop (3) leads to the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String savedPath;
        File avatarFile;
        Uri sourceUri;
        // A result code of 0 is RESULT_CANCELED, so a cancelled screen does nothing; request 2
        // further needs RESULT_OK (-1) and data.
        if (resultCode != 0) {
            if (requestCode == 2 && -1 == resultCode && data != null) {
                try {
                    sourceUri = data.getData();
                    // A file path is needed to read EXIF; if the URI cannot be resolved, the
                    // rotation is treated as 0 and the original URI is cropped.
                    String filePath = getFilePath(this, sourceUri);
                    avatarFile = filePath != null ? new File(filePath) : null;
                    int rotation = avatarFile != null ? getExifRotation(avatarFile.getAbsolutePath()) : 0;
                    // For a rotated photo, the full bitmap is decoded, rotated, inserted into
                    // MediaStore as a new image, and that new URI goes to the crop screen, so the
                    // crop sees an upright image.
                    if (rotation != 0) {
                        Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
                        Bitmap rotatedBitmap = rotateBitmap(rotation, originalBitmap);
                        String rotatedPath = MediaStore.Images.Media.insertImage(getContentResolver(), rotatedBitmap, null, null);
                        Uri rotatedUri = Uri.parse(rotatedPath);
                        // The original file path is saved under "crop" in both branches; request 3
                        // falls back to it when the crop result carries no extras.
                        PrefsHelper.put(getApplicationContext(), "crop", filePath);
                        cropImage(rotatedUri);
                    } else {
                        PrefsHelper.put(getApplicationContext(), "crop", filePath);
                        cropImage(sourceUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == 1) {
                // Same fixed path the camera was told to write to in showAvatarPicker.
                savedPath = Environment.getExternalStorageDirectory() + "/avatarImage.jpg";
                avatarFile = new File(savedPath);
                try {
                    sourceUri = Uri.fromFile(avatarFile);
                    String filePath = getFilePath(this, sourceUri);
                    avatarFile = new File(filePath);
                    // For example, a photo tagged ORIENTATION_ROTATE_90 returns 90 here and is
                    // rotated by 90 degrees before cropping.
                    int rotation = getExifRotation(avatarFile.getAbsolutePath());
                    if (rotation != 0) {
                        Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
                        Bitmap rotatedBitmap = rotateBitmap(rotation, originalBitmap);
                        String rotatedPath = MediaStore.Images.Media.insertImage(getContentResolver(), rotatedBitmap, null, null);
                        Uri rotatedUri = Uri.parse(rotatedPath);
                        PrefsHelper.put(getApplicationContext(), "crop", filePath);
                        cropImage(rotatedUri);
                    } else {
                        PrefsHelper.put(getApplicationContext(), "crop", filePath);
                        cropImage(sourceUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Re-read on every result but used only by the request 3 branch below.
            savedPath = (String) PrefsHelper.get(getApplicationContext(), "crop", null);
            if (requestCode == 3 && data != null) {
                Bundle extra = data.getExtras();
                // With no extras, the uncropped original at the saved path is decoded and uploaded
                // as is.
                if (extra == null) {
                    avatarBitmap = BitmapFactory.decodeFile(savedPath);
                    uploadAvatar(savedPath);
                } else {
                    // Otherwise the crop output in tempImageFile is decoded for display, copied to
                    // a temp file, compressed with CompressHelper, and the compressed file is
                    // uploaded.
                    sourceUri = tempImageUri;
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(sourceUri);
                        avatarBitmap = BitmapFactory.decodeStream(in);
                        avatarFile = FileUtil.getTempFile(getApplicationContext(), sourceUri);
                        avatarFile = com.nanchen.compresshelper.CompressHelper.getDefault(getApplicationContext()).compressToFile(avatarFile);
                        uploadAvatar(avatarFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getString(R.string.User_Uploaded_fail), 1920);
                    } finally {
                        // The stream is closed in finally whether decoding succeeded or not; a
                        // failure while closing is ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the file as multipart field "img" while a progress dialog is shown; the dialog is
     * dismissed in both callbacks.
     */
    private void uploadAvatar(String filePath) {
        String savedPath = (String) PrefsHelper.get(getApplicationContext(), "crop", null);
        final File uploadFile = new File(filePath);
        final CustomDialog progressDialog = new CustomDialog(this);
        progressDialog.show();

        ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://api.example/api.php/user/info/img")
                .params("img", uploadFile).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        progressDialog.dismiss();
                        // The crop output file is removed on a failed request as well as after a
                        // response.
                        deleteFile(tempImageFile.getAbsolutePath());
                        ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getString(R.string.User_Uploaded_fail), 1920);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String result = response.body();
                        // The status is read from the "#" field: "success", "size" for a picture
                        // that is too large, and anything else counts as a server error.
                        String retError = JsonParser.getJsonString(result, "#");
                        deleteFile(tempImageFile.getAbsolutePath());
                        progressDialog.dismiss();
                        if (retError.equals("success")) {
                            ToastUtils.showSuccessMessage(Activity_ReferenceRoom.this, getResources().getString(R.string.User_Uploaded_successfully), 1920);
                            // The locally decoded bitmap is shown instead of reloading from the
                            // server, and the returned head_img URL is stored in preferences.
                            avatarImage.setImageBitmap(avatarBitmap);
                            String imgUrl = JsonParser.getJsonString(result, "head_img");
                            PrefsHelper.put(getApplicationContext(), "head_img", imgUrl);
                        } else if (retError.equals("size")) {
                            ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getResources().getString(R.string.User_picture_is_too_big), 1920);
                        } else {
                            ToastUtils.showErrorMessage(Activity_ReferenceRoom.this, getResources().getString(R.string.System_Server_Error), 1920);
                        }
                    }
                });
    }

    /**
     * Overrides Context.deleteFile, which normally takes the name of a private app file; here it
     * takes an absolute path and returns false when the path is missing or is a directory.
     */
    @Override
    public boolean deleteFile(String path) {
        boolean isSuccess = false;
        File file = new File(path);
        if (file.isFile()) {
            isSuccess = file.delete();
        }
        return isSuccess;
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on, leaving the source
     * unchanged; for 90 or 270 degrees the sides swap, so 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270 for the plain rotations,
     * 0 for a missing tag, mirrored orientations or an unreadable file.
     */
    public static int getExifRotation(String path) {
        int iRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    iRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    iRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    iRotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iRotation;
    }

    /**
     * Starts the system crop action for a 1:1 area scaled to 300x300, written to tempImageUri;
     * return-data false means the bitmap comes back as that file rather than in the result, and
     * the result arrives as request 3.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", tempImageUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 3);
    }

    /**
     * A URI with no scheme or a "file" scheme yields its path directly; a "content" URI is queried
     * for the MediaStore DATA column and the cursor is always closed; other schemes, a null URI,
     * or a missing row or column give null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the picker itself reopens through the AfterPermissionGranted annotation.
        Log.d("ReferenceRoom", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the settings hint, because the system dialog will no
        // longer appear; an ordinary denial is silent and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ToastUtils.showErrorMessage(this, getString(R.string.Permissions_set_phone), 1920);
        }
    }
}
