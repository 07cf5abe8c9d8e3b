/*
 * Shows the signed-in user's profile details and lets the user change them. Each onResume posts to
 * the user-detail endpoint and fills the views, so edits made on the name, signature, site or plan
 * screens appear on return. The avatar goes through several steps: pick a picture with request
 * 256, crop it to 300x300, save the crop to a timestamped JPEG, upload it, and then send the
 * returned id through changphoto. On that last step the locally stored user and the RongIM
 * user-info cache are updated too. Gender is chosen in SexDialog and posted at once.
 */
package com.calravex.ddmarx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.dialog.SexDialog;
import com.calravex.ddmarx.entity.ImageEntity;
import com.calravex.ddmarx.entity.UserDetailsEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.dialog.ProgressHelper;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xAllResopnse;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolImage;
import com.calravex.library.tools.ToolPhoto;
import com.calravex.library.tools.ToolStorage;
import com.calravex.library.universalimageloader.ImageLoaderUtil;
import com.calravex.library.widget.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;

@ContentView(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity {


    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;

    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvExamType)
    private TextView tvExamType;
    @ViewInject(R.id.tvRole)
    private TextView tvRole;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvMaYuan)
    private TextView tvMaYuan;
    @ViewInject(R.id.tvSite)
    private TextView tvSite;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;

    @ViewInject(R.id.llPhoto)
    private LinearLayout llPhoto;

    private ProgressHelper progressHelper = new ProgressHelper();


    /**
     * 性别
     */
    private String SEX;

    /**
     * Raw exam-type code from the last detail load. It is passed unchanged to PlanActivity, while
     * tvExamType shows the label SeparateUtil maps it to.
     */
    private String exam;

    /**
     * Server id of the most recently uploaded avatar. It is written in upload's success callback
     * and read by changphoto.
     */
    private String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the @OnClick handler. initWidget writes to tvCenter,
        // so this has to run first.
        ViewUtils.inject(this);
        initWidget();
        initDate();

    }


    private void initWidget() {
        tvCenter.setText("我");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate means changes saved by the child screens
        // show up when this screen comes back to the front.
        user();
    }

    /**
     * Posts to the detail endpoint and sets each view only when its field is non-empty, so a blank
     * field leaves the view's current text in place.
     */
    private void user() {
        xHttpClient httpClient = new xHttpClient(act, false, xHttpClient.TYPE_READ);
        httpClient.url.append("/app/sys/user/userDetail");
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UserDetailsEntity response = JsonUtil.parseObject(act, responseInfo.result, UserDetailsEntity.class);
                if (response != null) {

                    UserDetailsEntity.DataEntity data = response.getData();
                    if (!TextUtils.isEmpty(data.getName())) {
                        tvName.setText(data.getName());
                    }
                    if (!TextUtils.isEmpty(data.getUsername())) {
                        tvNickname.setText(data.getUsername());
                    }
                    if (!TextUtils.isEmpty(data.getExamType())) {
                        tvExamType.setText(SeparateUtil.sortType(data.getExamType()));
                        exam = data.getExamType();

                    }
                    if (!TextUtils.isEmpty(data.getRole())) {
                        tvRole.setText(SeparateUtil.sortRole(data.getRole()));
                    }
                    if (!TextUtils.isEmpty(data.getGender())) {
                        tvSex.setText(data.getGender());
                    }
                    if (!TextUtils.isEmpty(data.getPersonSignal())) {
                        tvMaYuan.setText(data.getPersonSignal());
                    }
                    if (!TextUtils.isEmpty(data.getProvince())) {
                        // Drops the final character of both province and city, so a five-character
                        // province shows its first four; without a city the province shows alone.
                        tvSite.setText(data.getProvince().substring(0, data.getProvince().length() - 1) + (TextUtils.isEmpty(data.getCity()) ? "" : " " + data.getCity().substring(0, data.getCity().length() - 1)));
                    }

                    // The id is checked for null and for whitespace-only text before loading, so a
                    // value of only spaces keeps the current photo.
                    if (data.getImageId() != null && !TextUtils.isEmpty(data.getImageId().trim())) {
                        ImageLoaderUtil.getRoundImage(data.getImageId(), ivPhoto);
                    }

                }
            }
        });
    }


    public void initDate() {

    }

    /**
     * Sends only the gender parameter. tvSex was already updated by the dialog listener before
     * this call, so the parsed response drives no UI change.
     */
    private void sex() {

        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("app/sys/user/updateDetail");
        //	personSignal 个性签名
        //	name 名字
        //	gender 性别 男/女
        httpClient.setParam("gender", SEX);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
            }
        });
    }

    /**
     * Sends imageId as the new avatar. Once the response parses, it stores the id on the cached
     * user and refreshes RongIM's entry for this user, with the portrait URL built as
     * smallImageUrl followed by the id.
     */
    private void changphoto() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("app/sys/user/updateDetail");
        //	personSignal 个性签名
        //	name 名字
        //	gender 性别 男/女
        httpClient.setParam("imageId", imageId);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
                if (response != null) {
                    UserInfoEntity user = UserManage.getUser();
                    user.setImageId(imageId);
                    UserManage.update(user);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserManage.getUser().getUserId(),
                            UserManage.getUser().getName(), Uri.parse(ImageLoaderUtil.smallImageUrl + UserManage.getUser().getImageId())));
                }
            }
        });
    }

    /**
     * One handler for every clickable row. The name and signature rows pass the text currently
     * shown, under "name" and "mayuan", which those screens use to prefill their input.
     */
    @OnClick({R.id.ivLeft, R.id.llPhoto, R.id.llName, R.id.lltype, R.id.llSex, R.id.llSite, R.id.llSignature, R.id.tvKnowledge, R.id.llFinalExam, R.id.llFour})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            //头像
            case R.id.llPhoto:
                // 256 is the request code that onActivityResult matches in order to start
                // cropping.
                ToolPhoto.selectPicture(act, 256);
                break;
            //名字
            case R.id.llName:
                Bundle bundle = new Bundle();
                bundle.putString("name", tvName.getText().toString());
                showActivity(act, PersonalNameActivity.class, bundle);
                break;
            case R.id.lltype:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("change", 1);
                // Falls back to "01" when the detail load has not supplied an exam type yet, for
                // example if the row is tapped before the response arrives.
                if(TextUtils.isEmpty(exam)){
                    exam = "01";
                }
                bundle2.putString("exam", exam);
                showActivity(act, PlanActivity.class, bundle2);
                break;
            //性别
            case R.id.llSex:
                // Each button sets SEX before calling sex(), because sex() reads that field as the
                // gender parameter.
                SexDialog.getInstance().show(act, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SEX = "男";
                        tvSex.setText(SEX);
                        sex();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SEX = "女";
                        tvSex.setText(SEX);
                        sex();
                    }
                });
                break;
            //地区
            case R.id.llSite:
                Intent intent = new Intent(act, PersonalSiteActivity.class);
                // Request code 1 has no case in onActivityResult. The new site shows through the
                // reload in onResume.
                startActivityForResult(intent, 1);
                break;
            //个性签名
            case R.id.llSignature:
                Bundle bundle1 = new Bundle();
                bundle1.putString("mayuan", tvMaYuan.getText().toString());
                showActivity(act, PersonalSignatureActivity.class, bundle1);
                break;
            case R.id.tvKnowledge:
                showActivity(act, IntroductionTopicActivity.class);
                break;
            //考试目标
            case R.id.llFinalExam:
                // Unlike the lltype row, this opens PlanActivity with no extras.
                showActivity(act, PlanActivity.class);
                break;
            //每日一码箴
            case R.id.llFour:
                showActivity(act, EveryMaYuanActivity.class);
                break;
        }

    }


    /**
     * 上传头像
     * File
     * Bitmap
     */
    public void upload(final String file, final Bitmap cropBm) {

        // file is the saved JPEG that gets uploaded, and cropBm is the same image in memory, which
        // is displayed once the server's response parses.
        xHttpClient client = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        client.url.append("/api/sys/picture/upload/");
        client.upload(file, new xAllResopnse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ImageEntity response = JsonUtil.parseObject(act, responseInfo.result, ImageEntity.class);
                if (response != null) {
                    final RoundImageView roundImageView = new RoundImageView(MApplication.getContext());
                    // Turns the square crop into a round bitmap, passing 360 as the size argument,
                    // before showing it in ivPhoto.
                    Bitmap tmpBm = roundImageView.getCroppedRoundBitmap(cropBm, 360);
                    ivPhoto.setImageBitmap(tmpBm);
                    // imageId must be set before changphoto(), which sends it.
                    imageId = response.getData().getSysId();
                    changphoto();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {



            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * 本地相册/相机返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker or crop, skip both branches but
        // still reach the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选择图片返回，进入裁剪
                case 256:
                    // Resolves the picked image to a file path under the image directory and opens
                    // the cropper at 300x300. Its result comes back as ToolPhoto.REQUEST_CROP.
                    String filePath = ToolPhoto.getResultPhotoPath(this, data, ToolStorage.getImageDir(this));
                    ToolPhoto.startCorpImage(this, filePath, 300, 300);
                    break;
                //裁剪返回，保存并上传
                case ToolPhoto.REQUEST_CROP:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropper returns the bitmap in the "data" extra. The intent, the
                            // extras and the bitmap are each checked for null before it is used.
                            Bitmap cropBm = extras.getParcelable("data");
                            if (cropBm != null) {
                                // The millisecond timestamp gives each crop its own file name
                                // under the avatar directory.
                                final String file = ToolStorage.getAvatorDir(this) + File.separator + "Avator_" + System.currentTimeMillis() + ".jpg";
                                ToolImage.saveBitmap(file, cropBm, true);
                                upload(file, cropBm);
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
