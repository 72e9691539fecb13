/*
 * Shows the signed-in member's profile and lets the user open a separate editor for each field.
 * loadUserInfo asks ApiClient for the member whose uid is stored in the "mcc" preferences, fills
 * the rows, and caches the editable values in fields. onClick starts each editor with its cached
 * value and a request code, and onActivityResult writes the returned value back into both the row
 * and the cache. Birthday is handled in place: a picker popup is shown, and the chosen date is
 * sent to the server directly. The change-password row is shown or hidden on every resume from a
 * stored flag.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.AddressPicker;
import com.landedor.ui.util.ImageOptionsProvider;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * 编辑个人信息
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout nameLayout;
    private TextView nameText;
    private LinearLayout avatarLayout;
    private LinearLayout genderLayout;
    private TextView genderText;
    private TextView birthText;
    private LinearLayout signLayout;
    private TextView signText;
    private TextView idText;
    private LinearLayout bindPhoneLayout;
    private TextView bindPhoneText;
    private CircleImageView avatarView;
    private DisplayImageOptions avatarOptions;
    /**
     * Stays null until the first member-info response arrives; onClick drops every tap while it is
     * null, so no editor can open before the profile is shown.
     */
    private TutuUsers userInfo;
    private View changePwdDivider;
    private View changePwdLayout;

    /**
     * Cached copies of the editable values: each one is passed to its editor and replaced from
     * that editor's result, so a second edit starts from the latest value without reloading.
     */
    String avatarSmallUrl;
    String avatarLargeUrl;
    String nickname;
    int gender;
    String sign;
    String bindPhone;

    /**
     * Read from the "mcc" preferences under "mcc_uid"; when nothing is stored it is 0, and that 0
     * is still sent to getMemberInfo.
     */
    private int uid;

    /**
     * Fetches the profile and fills every row inside the response callback, because the views can
     * only be populated once the data exists; onCreate calls it, and so does the avatar result.
     */
    private void loadUserInfo() {
        uid = currentActivity.getSharedPreferences("mcc", MODE_PRIVATE).getInt("mcc_uid", 0);
        ApiClient.getInstance().getMemberInfo(currentActivity, uid, new JsonResponseListener<MemberEntity>(currentActivity) {
            @Override
            public void handleData(MemberEntity data) {
                userInfo = data.getUserinfo();
                Logger2.logWithTag("data", userInfo.toString());

                // 加载头像
                avatarSmallUrl = ImageUrls.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime(), "/220");
                avatarLargeUrl = ImageUrls.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime(), "/1080");
                // 昵称
                nickname = userInfo.getNickname();
                ImageLoader.getInstance().displayImage(avatarSmallUrl, avatarView, avatarOptions);

                //ID
                idText.setText("" + userInfo.getUid());
                gender = userInfo.getGender();
                // Only 1 is shown as male; any other value, including 0, is shown as female.
                if (gender == 1) {
                    genderText.setText("男");
                } else {
                    genderText.setText("女");
                }
                sign = userInfo.getSign();
                signText.setText(sign);
                //设置生日
                birthText.setText(userInfo.getBirth());
                // 个性签名超过一行时左对齐显示，否则右对齐
                signText.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (signText.getLineCount() > 1) {
                                    signText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                                } else {
                                    signText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                                }
                                // Returning true lets the current frame draw; returning false
                                // would cancel it.
                                return true;
                            }
                        });
                nameText.setText(nickname);

                bindPhone = userInfo.getBindphone();
                // A null or empty bound phone shows the "nobind" string, while the bindPhone field
                // keeps the empty value.
                if (TextUtils.isEmpty(bindPhone)) {
                    bindPhoneText.setText(getString(R.string.nobind));
                } else {
                    bindPhoneText.setText(bindPhone);
                }
            }
        });
        // The birthday row gets its listener here rather than in onCreate, so it is registered
        // again on each reload; taps before data arrives are dropped by onClick's null check.
        findViewById(R.id.ll_birth).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editors that close through their back button finish without setting a result, so no data
        // arrives and nothing changes.
        if (data == null) return;
        // Cases match the request codes used in onClick; the result code is not examined, so any
        // returned extra is applied.
        switch (requestCode) {
            case 2:
                String avatarTime = data.getStringExtra("avatarTime");
                if (!TextUtils.isEmpty(avatarTime)) {
                    // A new avatar time means the avatar URLs change, so the whole profile is
                    // reloaded and both URLs are rebuilt instead of patching a single row.
                    loadUserInfo();
                }
                break;
            case 3:
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                    nickname = name;
                }
                break;
            case 4:
                // A missing extra defaults to 1, so the row shows male.
                int gender = data.getIntExtra("gender", 1);
                if (gender == 1) {
                    genderText.setText("男");
                } else {
                    genderText.setText("女");
                }
                this.gender = gender;
                break;
            case 5:
                String sign = data.getStringExtra("sign");
                if (!TextUtils.isEmpty(sign)) {
                    signText.setText(sign);
                    this.sign = sign;
                }
                break;
            case 6:
                String phone = data.getStringExtra("phone");
                if (!TextUtils.isEmpty(phone)) {
                    bindPhoneText.setText(phone);
                    bindPhone = phone;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // Options are created before loadUserInfo runs, because its callback passes them to
        // ImageLoader.
        avatarOptions = ImageOptionsProvider.getAvatarOptions();

        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signText = (TextView) findViewById(R.id.tv_sign);
        idText = (TextView) findViewById(R.id.tv_id);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bindphone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
        birthText = (TextView) findViewById(R.id.tv_birth);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changePwdDivider = findViewById(R.id.v_divider_change_pwd);
        changePwdLayout = findViewById(R.id.ll_change_pwd);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);

        // Must come after every findViewById above, since the callback writes into those views.
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the row reflects the flag after returning from another
        // screen; a missing flag hides both the divider and the row.
        boolean isPhoneOrEmailRegister = currentActivity.getSharedPreferences("mcc", MODE_PRIVATE).getBoolean("can_change_pwd", false);
        if (isPhoneOrEmailRegister) {
            changePwdDivider.setVisibility(View.VISIBLE);
            changePwdLayout.setVisibility(View.VISIBLE);
        } else {
            changePwdDivider.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every row except back relies on the loaded profile, so no tap does anything until
        // loadUserInfo has succeeded.
        if (userInfo == null) return;
        switch (v.getId()) {
            case R.id.ll_avatar:
                Intent intent = new Intent(this, EditAvatarActivity.class);
                intent.putExtra("url", avatarLargeUrl);
                intent.putExtra("uid", userInfo.getUid());
                // Request codes 2 to 6 each pair with a case in onActivityResult; the
                // change-password screen is started without a result.
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_name:
                Intent intentName = new Intent(this, EditNameActivity.class);
                intentName.putExtra("name", nickname);
                startActivityForResult(intentName, 3);
                break;
            case R.id.ll_gender:
                Intent intentGender = new Intent(this, EditGenderActivity.class);
                intentGender.putExtra("gender", gender);
                startActivityForResult(intentGender, 4);
                break;
            case R.id.ll_sign:
                Intent intentSign = new Intent(this, EditSignActivity.class);
                intentSign.putExtra("sign", sign);
                startActivityForResult(intentSign, 5);
                break;
            case R.id.ll_bindphone:
                Intent intentPhone = new Intent(this, BindPhoneActivity.class);
                intentPhone.putExtra("phone", bindPhone);
                startActivityForResult(intentPhone, 6);
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.ll_birth:
                // The shown birth must have digits at positions 0–3, 5–6 and 8–9; for example,
                // "1995-03-07" gives 1995, 3 and 7. An empty text falls back to 1 January 1990.
                String dateText = birthText.getText().toString().trim();
                int pickYear = 1990;
                int pickMonth = 1;
                int pickDay = 1;
                if (!dateText.isEmpty()) {
                    pickYear = Integer.parseInt(dateText.substring(0, 4));
                    pickMonth = Integer.parseInt(dateText.substring(5, 7));
                    pickDay = Integer.parseInt(dateText.substring(8, 10));
                }
                AddressPicker.AddressPickedListener listener = new AddressPicker.AddressPickedListener() {
                    @Override
                    public void onAddressPicked(String provinceStr, String cityStr, String countyStr) {
                        // 去掉年、月、日末尾的单位字符，月和日不足两位时补0
                        String mBirth = provinceStr.substring(0, provinceStr.length() - 1);
                        if (cityStr.substring(0, cityStr.length() - 1).length() == 1) {
                            mBirth += "0" + cityStr.substring(0, cityStr.length() - 1);
                        } else {
                            mBirth += cityStr.substring(0, cityStr.length() - 1);
                        }
                        if (countyStr.substring(0, countyStr.length() - 1).length() == 1) {
                            mBirth += "0" + countyStr.substring(0, countyStr.length() - 1);
                        } else {
                            mBirth += countyStr.substring(0, countyStr.length() - 1);
                        }

                        // The row shows the birth returned by the server, not the locally built
                        // string, so it keeps whatever format the server uses.
                        ApiClient.getInstance().setBirthday(EditInfoActivity.this, mBirth, new JsonResponseListener<MemberEntity>(EditInfoActivity.this) {
                            @Override
                            public void handleData(MemberEntity data) throws JSONException {
                                String userBirth = data.getUserinfo().getBirth();
                                birthText.setText(userBirth);
                                ToastUtils.showShortToastOnce(EditInfoActivity.this, "修改成功", 0);
                            }
                        });
                    }
                };
                // Picker indices are zero-based, with year index 0 being 1950: 1990-01-01 becomes
                // indices 40, 0 and 0.
                PopupWindow mPopupWindow = AddressPicker.showAddressPicker(this, listener, pickYear - 1950, pickMonth - 1, pickDay - 1);
                // 显示位置
                mPopupWindow.showAsDropDown(findViewById(R.id.ll_sign));
                // 设置窗口被关闭的监听事件
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full opacity whenever the popup closes, however it was
                        // dismissed.
                        setWindowAlpha(1);
                    }
                });
                // 设置背景透明度
                setWindowAlpha(0.5f);
                break;
        }
    }

    /**
     * 设置背景的透明度
     */
    public void setWindowAlpha(float alpha) {
        // The alpha of the whole activity window is changed, dimming everything behind the popup;
        // 1 is opaque.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

}
