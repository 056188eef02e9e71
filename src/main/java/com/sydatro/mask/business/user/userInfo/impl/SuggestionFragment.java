/*
 * Collects written feedback with an optional image and submits it through AccountBindPresenter.
 * Tapping the image area opens the media picker, and an image file chosen there is uploaded; the
 * URL it returns is kept in imageUrl and shown as a preview. The title-bar submit button sends the
 * trimmed text with that URL, which stays null when no image was uploaded. The presenter reports
 * back through the DialogView callbacks, where showLoading acts as the success path that closes
 * the screen.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.MediaPicker;
import com.sydatro.mask.basic.img.MediaTypeChecker;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.user.presenter.AccountBindPresenter;
import com.sydatro.mask.business.user.userInfo.DialogView;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.upload.OssUploader;

import java.util.UUID;

public class SuggestionFragment extends BaseFragment implements DialogView {

    private RelativeLayout imageLayout;
    private ImageView imageView;
    /**
     * Set only by a successful upload; a later upload replaces it, so only the last one is
     * submitted.
     */
    private String imageUrl;
    private EditText contentEdit;
    private AccountBindPresenter presenter;

    public SuggestionFragment() {
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.suggestion);
        addTitleRightView(R.layout.view_submit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast instead of
                // being sent.
                String content = contentEdit.getText().toString().trim();
                if (StringUtil.isNotEmpty(content)) {
                    presenter.submitFeedback(content, imageUrl);
                } else {
                    ToastUtil.show2("完善意见信息");
                }
            }
        });
        return true;
    }

    @Override
    protected void beforeInitView() {
        presenter = new AccountBindPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView(View root) {
        contentEdit = root.findViewById(R.id.et_question);
        imageLayout = root.findViewById(R.id.rl_img);
        imageView = root.findViewById(R.id.iv_img);
        imageLayout.setOnClickListener(this);
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_suggestion;
    }

    @Override
    public String fragmentTag() {
        return SuggestionFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_img) {
            // The image area is briefly disabled before the picker opens, guarding against
            // repeated taps.
            ViewUtil.disableClickTemporarily(imageLayout);
            MediaPicker.pickImage(getBaseFragmentActivity());
        }
    }

    @Override
    public void onSelectPhotoResult(String photoPath) {
        // Non-image files are refused with a toast and nothing is uploaded.
        if (MediaTypeChecker.isImageFile(photoPath)) {
            // A random UUID with a .jpg suffix names each upload, so each upload gets its own
            // object name.
            OssUploader.upload(UUID.randomUUID() + ".jpg", photoPath, new OssUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {

                    FileLogger.log("@dev: onUploadComplete = " + url);
                    imageUrl = url;
                    ImageLoader.loadImage(SuggestionFragment.this.getContext(), url, imageView);
                }

                @Override
                public void onError() {
                    // On failure imageUrl keeps its earlier value and only a network toast is
                    // shown.
                    ToastUtil.showBadNetwork();
                }
            });
        } else {
            ToastUtil.show2("格式不支持");
        }

    }

    @Override
    public void showLoading() {
        ToastUtil.show2("感谢你的建议");
        finish();
    }


    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }
}
