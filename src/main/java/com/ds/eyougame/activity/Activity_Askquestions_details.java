/*
 * Collects a question, an optional phone number and email, a game/server/role choice and up to
 * four photos, then posts them to the server with the form fields encrypted. onCreate runs
 * initViews, initAdapter and bindEvents in that order, since the later steps use views found by
 * the first. The game, server and role choice is read from PrefsHelper on every onResume, and null
 * is written over it on back. photoItems is shared by the adapter, the tap listener,
 * onActivityResult, onItemChildClick and submitQuestion, and those methods keep an add tile with
 * photo id -1 at index 0 while fewer than four photos are attached.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.CustomeAdapter.ChoosePhotoListAdapter;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.image.GlideImageLoader;
import com.ds.eyougame.utils.image.PhotoItem;
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.eyougame.imagepicker.ImagePicker;
import com.eyougame.imagepicker.bean.ImageItem;
import com.eyougame.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 提交问题
 *
 */

public class Activity_Askquestions_details extends baseActivity implements BaseQuickAdapter.OnItemChildClickListener{

    private EditText problemEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private TextView sendButton;
    private TextView selectedText;
    private RecyclerView photoRecycler;
    private LinearLayout backIcon;
    private RelativeLayout newTip;
    private TextView newsCount;
    private ArrayList<ImageItem> selectedImages;
    private CustomDialog loadingDialog;
    /**
     * Backing list for photoAdapter. Real photos get photo id 1 and a path, and the add tile gets
     * id -1; submitQuestion and the preview both skip id -1 entries.
     */
    private List<PhotoItem> photoItems;
    private ChoosePhotoListAdapter photoAdapter;
    private RelativeLayout selectServerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestions_details);
        initViews();
        initAdapter();
        bindEvents();
    }

    /**
     * Writes null under the six selection keys that onResume reads, after the default back
     * handling; the back icon also comes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrefsHelper.put(getApplicationContext(), "seleect_game_id", null);
        PrefsHelper.put(getApplicationContext(), "seleect_game_name", null);
        PrefsHelper.put(getApplicationContext(), "seleect_server_id", null);
        PrefsHelper.put(getApplicationContext(), "seleect_server_name", null);
        PrefsHelper.put(getApplicationContext(), "seleect_rola_id", null);
        PrefsHelper.put(getApplicationContext(), "seleect_rola_name", null);
    }

    /**
     * Copied from PrefsHelper in each onResume; submitQuestion still turns a null into an empty
     * string before using one.
     */
    private String gameId;
    private String gameName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    @Override
    protected void onResume() {
        super.onResume();
        NewsBadgeHelper.bindNewsBadge(this, newTip,newsCount);

        // Read again on every resume, so a choice stored under these keys while another screen was
        // in front shows on return; a missing key gives an empty string.
        gameId = (String) PrefsHelper.get(getApplicationContext(), "seleect_game_id", "");
        gameName= (String) PrefsHelper.get(getApplicationContext(), "seleect_game_name", "");
        serverId= (String) PrefsHelper.get(getApplicationContext(), "seleect_server_id", "");
        serverName= (String) PrefsHelper.get(getApplicationContext(), "seleect_server_name", "");
        roleId= (String) PrefsHelper.get(getApplicationContext(), "seleect_rola_id", "");
        roleName= (String) PrefsHelper.get(getApplicationContext(), "seleect_rola_name", "");

        // The label uses the most specific level set. With game "G", server "S1" and role "R" it
        // reads "G-S1-R"; with no role it reads "G-S1"; with nothing set it shows the
        // select-a-game prompt.
        if (roleName.length() != 0) {
            selectedText.setText(gameName+"-"+serverName+"-"+roleName);
        } else if (serverName.length() != 0) {
            selectedText.setText(gameName+"-"+serverName);
        } else if (gameName.length() != 0) {
            selectedText.setText(gameName);
        } else {
            selectedText.setText(getString(R.string.User_Please_select_the_game));
        }

    }

    public static boolean isValidEmail(String email) {
        String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(regex, email);
    }

    /**
     * Validates the form, builds and encrypts the JSON body, and posts it with the attached
     * photos. The retry dialog and the login callback both call it again, which rereads every
     * field, so current edits are what gets sent.
     */
    public void submitQuestion(){

        try {
            final int dialHeight;

            String intent = getIntent().getStringExtra("id");
            String problem =  problemEdit.getText().toString().trim();
            String phone=  phoneEdit.getText().toString().trim();
            String email=  emailEdit.getText().toString().trim();
                //获取设备屏幕高度
                WindowManager wm = this.getWindowManager();
                // The screen height is passed to the validation and result toasts, while the
                // network and server error toasts use a fixed 1920.
                dialHeight = wm.getDefaultDisplay().getHeight();
                // Rules are checked in order, and the first failure shows its toast and stops. An
                // empty phone passes; otherwise it needs 6 to 11 characters, so "12345" fails and
                // "12345678901" passes. An empty email passes; otherwise isValidEmail must accept
                // it.
                if (problem.length()==0){
                    ToastUtils.showErrorMessage(Activity_Askquestions_details.this, getString(R.string.Cust_Your_question_emypty),dialHeight);
                }else if (phone.length()!=0&&(phone.length()<=5||phone.length()>=12)){
                    ToastUtils.showErrorMessage(Activity_Askquestions_details.this, getString(R.string.User_account_is_malformed),dialHeight);
                }else if (email.length()!=0&&!isValidEmail(email)){
                    ToastUtils.showErrorMessage(Activity_Askquestions_details.this, getString(R.string.User_mailbox_is_malformed),dialHeight);
                } else {

                    // Each selection value that is null becomes an empty string, so the body never
                    // carries the text null for it.
                    String sName;
                    if (gameId == null) {
                        sName = "";
                    } else {
                        sName = gameId;
                    }
                    String sId;
                    if (serverId == null) {
                        sId = "";
                    } else {
                        sId = serverId;
                    }
                    String role_id;
                    if (roleId == null) {
                        role_id = "";
                    } else {
                        role_id = roleId;
                    }

                    String serverNameTem;
                    if (serverName == null) {
                        serverNameTem = "";
                    } else {
                        serverNameTem = serverName;
                    }
                    String roleNametem;
                    if (roleName == null) {
                        roleNametem = "";
                    } else {
                        roleNametem = roleName;
                    }

                    // The body is built by string concatenation. Only brief, phone and email pass
                    // through JSONObject.quote, which adds the surrounding quotes and escapes
                    // characters such as quotes and backslashes. type is the "id" extra from the
                    // list screen.
                    String data ="{\"type\":\""+intent+"\",\"game_id\":\""+sName+"\",\"server_id\":\""+sId+"\",\"role_id\":\""+role_id+"\"," +
                            "\"server_name\":\""+serverNameTem+"\",\"role_name\":\""+roleNametem+"\",\"brief\":"+JSONObject.quote(problem)+"," +
                            "\"phone\":"+JSONObject.quote(phone)+",\"email\":"+JSONObject.quote(email)+"} ";

                    // The whole JSON text is encrypted and sent as the single form field "_" next
                    // to the photo files.
                    AesCipher aesCipher = new AesCipher();
                    String encryptedData = aesCipher.encrypt(data);

                    List<File> files=new ArrayList<>();
                    // The shown photos are sent; the add tile (id -1) is left out.
                    for (int i = 0; i < photoItems.size(); i++) {
                        if (photoItems.get(i).getPhotoId() != -1) {
                            files.add(new File(photoItems.get(i).getPhotoPath()));
                        }
                    }

                    String message_url = "https://app-api.example/api.php/question";
                    // Shown before the request is built, and dismissed first thing in both
                    // callbacks.
                    loadingDialog.show();

                    // Multipart POST: every photo goes under the same "img[]" name, and the
                    // request is tagged with this activity.
                    com.lzy.okgo.request.PostRequest postWindowRequest =  com.lzy.okgo.OkGo.post(message_url)
                            .addFileParams("img[]",files)
                            .params("_", encryptedData);
                    ((com.lzy.okgo.request.PostRequest) postWindowRequest.tag(this)).execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            loadingDialog.dismiss();
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Askquestions_details.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // 用户点击重试按钮的回调
                                    if (NetworkUtils.isNetworkAvailable(Activity_Askquestions_details.this)) {
                                        submitQuestion();
                                    }else{
                                        ToastUtils.showErrorMessage(Activity_Askquestions_details.this, getString(R.string.Network_fail), 1920);
                                    }

                                }
                            });
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            final String data = response.body();
                            loadingDialog.dismiss();

                            // As on the list screen, a true result skips the outcome handling
                            // below and onLoginAction submits again; the loading dialog is already
                            // closed by then.
                            boolean needdialog = LoginUtils.checkLoginState(Activity_Askquestions_details.this, new LoginUtils.LoginCallback() {
                                @Override
                                public void onLoginAction() {
                                    submitQuestion();
                                }
                            });

                            if (!needdialog) {
                                String input2 = data;
                                String key = "#";
                                // Only the exact value "success" under the "#" key counts; any
                                // other value shows the upload-failed toast and keeps the form
                                // filled.
                                String text = JsonParser.getJsonString(input2, key);
                                if (text.equals("success")) {
                                    ToastUtils.showSuccessMessage(Activity_Askquestions_details.this, getString(R.string.User_Uploaded_successfully_two), dialHeight);
                                    Intent intent = new Intent(Activity_Askquestions_details.this, Activity_Customer_center.class);
                                    // The static flag is set before Activity_Customer_center
                                    // starts, and finish then drops this screen from the back
                                    // stack.
                                    Activity_Customer_center.allowSystemBack = false;
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Askquestions_details.this, getString(R.string.User_Uploaded_fail), dialHeight);
                                }
                            }

                        }
                    });
                }


        } catch (Exception e) {
            // Catches what is thrown while validating, encrypting or building the request. The
            // callbacks run after this method returns, so exceptions thrown in them are not caught
            // here.
            e.printStackTrace();
            ToastUtils.showErrorMessage(this, getString(R.string.System_Server_Error), 1920);
        }


    }

    private void bindEvents() {

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });

        selectServerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closely repeated taps on the same view id are ignored, so one tap opens one
                // selection screen.
                if (! ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(Activity_Askquestions_details.this, Activity_Select_server.class);
                    startActivity(intent);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Needs photoRecycler from initViews. photoItems is passed to the adapter's constructor, and
     * the other methods change that list and then call notifyDataSetChanged.
     */
    private void initAdapter() {
        photoItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        photoAdapter = new ChoosePhotoListAdapter(photoItems);
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemChildClickListener(this);
        // needPlaceholder is set false before the tile is added, so the add tile goes in only once
        // even if this runs again.
        if(needPlaceholder){
            needPlaceholder = false;
            PhotoItem photoItme = new PhotoItem();
            photoItme.setPhotoId(-1);
            photoItems.add(photoItme);
        }
        // Taps on whole items come through this touch listener, while child-view taps go to
        // onItemChildClick, registered above.
        photoRecycler.addOnItemTouchListener(photoItemListener);
    }

    /* 图片列表点击事件 */
    OnItemClickListener photoItemListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (! ClickUtils.isFastDoubleClick(view.getId())) {
            // Tapping the add tile opens the picker with a limit of five minus the list size,
            // which caps attached photos at four. For example, the tile plus one photo (size 2)
            // allows three more.
            if (photoItems.get(position).getPhotoId() == -1) {
                int size = photoItems.size();
                // Size five with the add tile present would mean four photos already attached, so
                // only a maximum-reached message shows.
                if (size == 5) {
                    ToastUtils.showMessage(Activity_Askquestions_details.this, getString(R.string.Cust_Has_been_the_maximum), 1920);
                } else if (size == 4) {
                    //打开选择,本次允许选择的数量
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);//显示拍照按钮
                    imagePicker.setCrop(true);//允许裁剪
                    imagePicker.setSelectLimit(1);//选中数量
                    imagePicker.setSaveRectangle(false);
                    Intent intent1 = new Intent(Activity_Askquestions_details.this, ImageGridActivity.class);
                    // Request code 100 is the one onActivityResult checks.
                    startActivityForResult(intent1, 100);
                } else if (size == 3) {
                    //打开选择,本次允许选择的数量
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);//显示拍照按钮
                    imagePicker.setCrop(true);//允许裁剪
                    imagePicker.setSelectLimit(2);//选中数量
                    imagePicker.setSaveRectangle(false);
                    Intent intent1 = new Intent(Activity_Askquestions_details.this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
                } else if (size == 2) {
                    //打开选择,本次允许选择的数量
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);//显示拍照按钮
                    imagePicker.setCrop(true);//允许裁剪
                    imagePicker.setSelectLimit(3);//选中数量
                    imagePicker.setSaveRectangle(false);
                    Intent intent1 = new Intent(Activity_Askquestions_details.this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
                } else if (size == 1) {
                    //打开选择,本次允许选择的数量
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setShowCamera(true);//显示拍照按钮
                    imagePicker.setCrop(true);//允许裁剪
                    imagePicker.setSelectLimit(4);//选中数量
                    imagePicker.setSaveRectangle(false);
                    Intent intent1 = new Intent(Activity_Askquestions_details.this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
                }
            } else {
                // Tapping a photo opens the preview with the paths of all real photos. With four
                // attached there is no tile, so the tap position is used as is. Otherwise one is
                // subtracted to skip the tile at index 0, so tapping position 2 in tile, A, B
                // previews index 1, which is B.
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < photoItems.size(); i++) {
                    if (photoItems.get(i).getPhotoId() != -1) {
                        images.add(photoItems.get(i).getPhotoPath());
                    }
                }
                Intent intent = new Intent(Activity_Askquestions_details.this, android_See_phone.class);
                intent.putStringArrayListExtra("images", images);
                if (images.size() == 4) {
                    intent.putExtra("position", position);
                } else {
                    intent.putExtra("position", position - 1);
                }
                startActivity(intent);
            }
        }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled. With that result, a request code other than 100 or a
        // missing data intent shows the image-error toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (selectedImages !=null && selectedImages.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (i == selectedImages.size() - 1) {
                            sb.append("图片" + (i + 1) + " ： " + selectedImages.get(i).path);
                        } else {
                            sb.append("图片" + (i + 1) + " ： " + selectedImages.get(i).path + "\n");
                        }

                        // Each picked image is appended as a photo with id 1 after the existing
                        // entries, so the add tile stays at index 0.
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPhotoId(1);
                        photoItem.setPhotoPath(selectedImages.get(i).path);
                        photoItems.add(photoItem);
                    }
                        // The picker limit keeps the list at most five long. At five, the add tile
                        // at index 0 is dropped: the tile plus two photos, with two more picked,
                        // gives five, leaving four photos and no tile.
                        if (photoItems.size() == 5) {
                            photoItems.remove(0);
                        }
                    photoAdapter.notifyDataSetChanged();

                }
            } else {
                ToastUtils.showErrorMessage(this, getString(R.string.Find_seletor_imger), 1920);
            }
        }
    }

    /**
     * Must run first in onCreate, because initAdapter and bindEvents use the views found here.
     */
    private void initViews() {

        problemEdit =(EditText) findViewById(R.id.edit_problem) ;
        photoRecycler =(RecyclerView) findViewById(R.id.recy_cls);
        phoneEdit =(EditText) findViewById(R.id.edit_phone);
        emailEdit =(EditText) findViewById(R.id.edit_email) ;
        sendButton =(TextView) findViewById(R.id.tv_send) ;
        selectedText =(TextView) findViewById(R.id.tv_seleot);
        selectServerLayout =(RelativeLayout) findViewById(R.id.tv_seleot_rela) ;
        backIcon = (LinearLayout) findViewById(R.id.icon_back);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // One loading dialog is created here and reused for every submit.
        loadingDialog = new CustomDialog(this);

        title_tv.setText(getString(R.string.Infomation_I_have_a_question));

        newsCount =(TextView) findViewById(R.id.num_news);
        newTip =(RelativeLayout) findViewById(R.id.New_tv);

        postMarker(new Marker(){});

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        photoAdapter.remove(position);
        int size = photoItems.size();
        // On an empty list the loop does not run, and hasPlaceholder keeps its value from the last
        // scan.
        for (int i = 0; i < size; i++) {
            if (photoItems.get(i).getPhotoPath() == null) {
                hasPlaceholder = false;
                break;
            } else {
                hasPlaceholder = true;
            }
        }
        if (hasPlaceholder) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPhotoId(-1);
            photoItem.setPhotoPath(null);
            photoItems.add(0, photoItem);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * True until initAdapter adds the first add tile.
     */
    private boolean needPlaceholder = true;
    /**
     * Result of the last scan in onItemChildClick: true when no entry had a null path.
     */
    boolean hasPlaceholder = true;
}
