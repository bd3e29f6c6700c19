/*
 * Screen for sending a follow-up question with up to four attached photos. selectedPhotos backs
 * the grid adapter and mixes real photos (photoId 1, with a path) with at most one add tile
 * (photoId -1, null path) kept at index 0. Tapping the add tile opens ImageGridActivity with a
 * limit chosen so that photos and tile total five. onActivityResult then appends the picked images
 * and drops the tile once the list reaches five. onItemChildClick removes an item and puts the
 * tile back when none is left, and submitQuestion encrypts the text with the token and id, uploads
 * the photos and finishes on a "success" reply.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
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
import com.ds.eyougame.utils.AesCipher;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.image.GlideImageLoader;
import com.ds.eyougame.utils.image.PhotoItem;
import com.eyougame.imagepicker.ImagePicker;
import com.eyougame.imagepicker.bean.ImageItem;
import com.eyougame.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class activity_ask_customer extends baseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private EditText editProblem;
    private RecyclerView recyclerView;
    private TextView sendButton;
    private LinearLayout backButton;

    private ChoosePhotoListAdapter photoAdapter;
    private List<PhotoItem> selectedPhotos;

    private CustomDialog loadingDialog;
    private ArrayList<ImageItem> selectedImages;

    private TextView newsCountText;
    private RelativeLayout newLayout;

    /**
     * Ensures initRecycler adds the add tile only on its first run.
     */
    private boolean firstLaunch = true;

    /**
     * Item taps: the add tile opens the image picker, and any other item opens android_See_phone
     * on the photo paths.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Taps for which ClickUtils.isFastClick returns true for this view id are ignored.
            if (!ClickUtils.isFastClick(view.getId())) {

                PhotoItem clickedItem = selectedPhotos.get(position);

                // The selection limit is 5 minus the current size. With only the tile (size 1) up
                // to 4 images may be picked, and with the tile and three photos (size 4) only 1.
                // At size 5 a toast reports the maximum instead. Each branch configures the shared
                // ImagePicker instance and starts request 100, which onActivityResult handles.
                if (clickedItem.getPhotoId() == -1) {
                    int size = selectedPhotos.size();
                    if (size == 5) {
                        ToastUtils.showCenteredToast(activity_ask_customer.this, getString(R.string.Cust_Has_been_the_maximum));
                    } else if (size == 4) {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());
                        imagePicker.setShowCamera(true);
                        imagePicker.setCrop(true);
                        imagePicker.setSelectLimit(1);
                        imagePicker.setSaveRectangle(false);
                        Intent intent = new Intent(activity_ask_customer.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (size == 3) {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());
                        imagePicker.setShowCamera(true);
                        imagePicker.setCrop(true);
                        imagePicker.setSelectLimit(2);
                        imagePicker.setSaveRectangle(false);
                        Intent intent = new Intent(activity_ask_customer.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (size == 2) {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());
                        imagePicker.setShowCamera(true);
                        imagePicker.setCrop(true);
                        imagePicker.setSelectLimit(3);
                        imagePicker.setSaveRectangle(false);
                        Intent intent = new Intent(activity_ask_customer.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (size == 1) {
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideImageLoader());
                        imagePicker.setShowCamera(true);
                        imagePicker.setCrop(true);
                        imagePicker.setSelectLimit(4);
                        imagePicker.setSaveRectangle(false);
                        Intent intent = new Intent(activity_ask_customer.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    }

                } else {
                    // 点击的是普通的图片，跳到图片查看
                    ArrayList<String> picList = new ArrayList<>();
                    // The add tile is skipped, so the viewer receives photo paths only.
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        if (selectedPhotos.get(i).getPhotoId() != -1) {
                            picList.add(selectedPhotos.get(i).getPhotoPath());
                        }
                    }

                    Intent intent = new Intent(activity_ask_customer.this, android_See_phone.class);
                    intent.putStringArrayListExtra("images", picList);
                    // Four photos means the tile was removed, so the grid position already indexes
                    // picList; otherwise the tile at index 0 shifts every photo by one. Example:
                    // for [tile, a, b], a tap on b at position 2 gives picList [a, b] and position
                    // 1.
                    if (picList.size() == 4) {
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_customer);
        initViews();
        initRecycler();
        bindClickListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the news badge on every resume, so its count is refreshed each time the screen
        // comes back.
        NewsBadgeHelper.bindNewsBadge(activity_ask_customer.this, newLayout, newsCountText);

    }

    //提交问题
    public void submitQuestion() {

        try {
            // userId comes from the launching intent's "id" extra and the token from the
            // preference key "@". If either is null, string concatenation writes it into the JSON
            // as the text null.
            String userId = getIntent().getStringExtra("id");
            String token = (String) PrefsHelper.get(getApplicationContext(), "@", null);
            String description = editProblem.getText().toString().trim();

            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();

            // An empty or whitespace-only question stops here with an error toast and sends
            // nothing.
            if (description.length() == 0) {
                ToastUtils.showErrorMessage(activity_ask_customer.this, getString(R.string.Cust_Your_question_emypty), height);
                return;
            }

            // Only the description is escaped, by JSONObject.quote, which also adds its
            // surrounding quotes; token and id are inserted as they are. The whole string is
            // encrypted and sent as the single "_" parameter.
            String json = "{\"@\":\"" + token + "\",\"id\":\"" + userId + "\",\"brief\":" + JSONObject.quote(description) + "} ";
            AesCipher cipher = new AesCipher();
            String value = cipher.encrypt(json);

            // Every real photo is uploaded under "img[]"; with no photos the list is empty and
            // only the text is posted.
            List<File> largeImageFiles = new ArrayList<>();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (selectedPhotos.get(i).getPhotoId() != -1) {
                    largeImageFiles.add(new File(selectedPhotos.get(i).getPhotoPath()));
                }
            }

            // Both callbacks below dismiss the dialog.
            loadingDialog.show();
            ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://api.example/api.php/question/again")
                    .addFileParams("img[]", largeImageFiles)
                    .params("_", value).tag(activity_ask_customer.this)).execute(new StringCallback() {
                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    ToastUtils.showErrorMessage(activity_ask_customer.this, getString(R.string.System_Server_Error), 1920);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    String result = response.body();
                    loadingDialog.dismiss();
                    // The reply's "#" field is checked only when checkLoginState returns false.
                    // Its callback runs submitQuestion again, which rereads the text and photos.
                    if (!LoginUtils.checkLoginState(activity_ask_customer.this, new LoginUtils.LoginCallback() {
                        @Override
                        public void onLoginAction() {
                            submitQuestion();
                        }
                    })) {
                        if (JsonParser.getJsonString(result, "#").equals("success")) {
                            ToastUtils.showMessage(activity_ask_customer.this, getString(R.string.User_Uploaded_successfully_two), height);
                            finish();
                        } else {
                            ToastUtils.showErrorMessage(activity_ask_customer.this, getString(R.string.User_Uploaded_fail), height);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building, encrypting or sending the request ends here with a
            // server error toast.
            e.printStackTrace();
            ToastUtils.showErrorMessage(activity_ask_customer.this, getString(R.string.System_Server_Error), 1920);

        }
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled. With request 100 and non-null data the picks are
        // added; any other request code, or missing data, under 1004 shows a selection error
        // toast.
        if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == 100) {

                // The picker returns its chosen images under "extra_result_items".
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages != null && selectedImages.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (i == selectedImages.size() - 1) {
                            sb.append("图片").append(i + 1).append(" ： ").append(selectedImages.get(i).path);
                        } else {
                            sb.append("图片").append(i + 1).append(" ： ").append(selectedImages.get(i).path).append("\n");
                        }
                        // Each picked image becomes a photo item with photoId 1, appended after
                        // the existing items so the tile stays at index 0.
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPhotoId(1);
                        photoItem.setPhotoPath(selectedImages.get(i).path);
                        selectedPhotos.add(photoItem);
                    }
                    // Five items means four photos plus the tile at index 0, so removing index 0
                    // drops the tile and no further picks are offered. Example: the tile plus two
                    // photos, two more picked, gives size 5, and the tile is removed so four
                    // photos remain.
                    if (selectedPhotos.size() == 5) {
                        selectedPhotos.remove(0);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showErrorMessage(activity_ask_customer.this, getString(R.string.Find_seletor_imger), 1920);

            }
        }
    }


    // 初始化 RecyclerView
    private void initRecycler() {
        selectedPhotos = new ArrayList<>();
        // Five columns let the largest list, five items, fit on a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is built on selectedPhotos; the rest of the class edits that list and then
        // calls notifyDataSetChanged.
        photoAdapter = new ChoosePhotoListAdapter(selectedPhotos);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemChildClickListener(this);

        if (firstLaunch) {
            firstLaunch = false;
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPhotoId(-1);
            selectedPhotos.add(photoItem);
        }

        // Whole-item taps go through itemClickListener; child-view clicks reported by the adapter
        // go to onItemChildClick.
        recyclerView.addOnItemTouchListener(itemClickListener);
    }

    private void initViews() {
        editProblem = findViewById(R.id.edit_problem);
        recyclerView = findViewById(R.id.recy_cls);
        sendButton = findViewById(R.id.tv_send);
        backButton = findViewById(R.id.icon_back);
        TextView title_tv = findViewById(R.id.title_tv);
        loadingDialog = new CustomDialog(this);
        title_tv.setText(getString(R.string.Infomation_I_have_Ask));

        newsCountText = findViewById(R.id.num_news);
        newLayout = findViewById(R.id.New_tv);
        setMarker(new Marker() {

        });
    }


    /**
     * A field, so each onItemChildClick overwrites it. It ends false when a null-path item, the
     * add tile, is found.
     */
    private boolean allItemsValid = true;

    /**
     * Removes the clicked item through the adapter, then scans selectedPhotos for an item with a
     * null path. If none is found, every remaining item is a photo, so a new tile is inserted at
     * index 0. Example: with four photos, deleting one leaves three, a tile is added to make size
     * 4, and the next pick allows one image.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        photoAdapter.remove(position);

        int adapterSize = selectedPhotos.size();

        for (int i = 0; i < adapterSize; i++) {
            if (selectedPhotos.get(i).getPhotoPath() != null) {
                allItemsValid = true;
            } else {
                allItemsValid = false;
                break;
            }
        }
        if (allItemsValid) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPhotoId(-1);
            photoItem.setPhotoPath(null);
            selectedPhotos.add(0, photoItem);
        }
        photoAdapter.notifyDataSetChanged();
    }

}
