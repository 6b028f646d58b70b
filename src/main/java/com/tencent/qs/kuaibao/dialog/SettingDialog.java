/*
 * Shows a reminder dialog with a title, content, a tip line whose trailing part is a clickable
 * link, cancel and confirm buttons, and an optional video entry. setData() supplies the entity and
 * video URL, and show() fills the texts from the entity before showing, so setData() must come
 * first for the texts to appear. Views and the two scale animations are built in the constructor,
 * and the animations restart each other, so once started the video entry pulses without end. Back
 * key and outside taps never close it; within this class only the cancel button and the video
 * entry dismiss it.
 */
package com.tencent.qs.kuaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.constants.CommonConstants;
import com.tencent.qs.kuaibao.entities.DialogReminderEntity;
import com.tencent.qs.kuaibao.qsmy.GameConstant;
import com.tencent.qs.kuaibao.utils.AppUtil;
import com.tencent.qs.kuaibao.utils.DrawableUtils;
import com.tencent.qs.kuaibao.utils.MobileInfoUtils;
import com.tencent.qs.kuaibao.utils.ResUtils;
import com.tencent.qs.kuaibao.utils.ScreenUtils;
import com.tencent.qs.kuaibao.view.MediumBoldTextView;

public class SettingDialog extends Dialog {


    public static final String EXTRA_VIDEO_URL = "extra_video_url";

    private Context mContext;
    private DialogReminderEntity mDialogReminderEntity;
    // 根布局的宽度，屏宽的百分比
    private float layoutWidth = 0.8f;
    private View view;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private View mVideo;
    private Animation anim1,anim2;
    private String mVideoUrl;
    private MediumBoldTextView mTextTitle;
    private TextView mTextContent;
    private TextView mTextTips;

    public SettingDialog(@NonNull Context context) {
        this(context, R.style.default_dialog_style);
    }

    /**
     * The video entry is hidden for an empty URL and shown otherwise; with a URL, the pulse
     * animation starts here, and each further call with a URL starts anim1 again.
     */
    public void setData(DialogReminderEntity dialogReminderEntity, String videoUrl){
        this.mDialogReminderEntity = dialogReminderEntity;
        this.mVideoUrl = videoUrl;
        if (mVideo != null){
            mVideo.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(this.mVideoUrl) && anim1 != null){
                mVideo.startAnimation(anim1);
            }
        }

    }

    /**
     * The stored context is used for inflation, animations and starting activities, and in the
     * video click it must be a FragmentActivity.
     */
    public SettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is layoutWidth times the screen width; for example, 0.8 × 1080 gives 864 pixels.
        params.width = (int) (layoutWidth * ScreenUtils.getScreenWidth(mContext));
        dialogWindow.setGravity(Gravity.CENTER);
        // This is set in onCreate, so back key and outside taps never close the dialog, whatever
        // was set earlier.
        setCancelable(false);
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.dialog_setting, null);
        Drawable btnDrawable = DrawableUtils.getCornorDrawable(ResUtils.getColor(R.color.white), 0, ResUtils.getDimensionPixelOffset(R.dimen._10dp));
        view.setBackground(btnDrawable);
        mTextTitle = view.findViewById(R.id.dialog_setting_text_title);
        mTextContent = view.findViewById(R.id.dialog_setting_text_content);
        mTextTips = view.findViewById(R.id.dialog_setting_text_tips);
        mBtnCancel = view.findViewById(R.id.btn_dialog_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        mVideo = view.findViewById(R.id.enter_video);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm opens the system auto-start settings and leaves the dialog open.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileInfoUtils.startToAutoStartSetting(mContext);
            }
        });
        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to FragmentActivity to reach its fragment manager, so this
                // dialog must be built with one; the video dialog is shown before this one is
                // dismissed.
                VideoPlayDialog videoPlayDialog = new VideoPlayDialog(mContext, mDialogReminderEntity, mVideoUrl);
                videoPlayDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
                dismiss();
            }
        });

        anim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_1); //get the animation resource
        anim2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_2); //get the animation resource
        // The end of each animation starts the other, forming an endless anim1 and anim2 loop on
        // the video entry.
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//after first anim end,start the second anim
                if (mVideo != null && anim2 != null) {
                    mVideo.startAnimation(anim2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//after 2nd anim end ,start the first anim
                if (mVideo != null && anim1 != null) {
                    mVideo.startAnimation(anim1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        // With no entity, the text views keep what the layout sets and no link is built.
        if (mDialogReminderEntity != null){
            mTextTitle.setText(mDialogReminderEntity.getTitle() == null ? "" : mDialogReminderEntity.getTitle());
            mTextContent.setText(mDialogReminderEntity.getContent() == null ? "" : mDialogReminderEntity.getContent());

            // A transparent highlight stops the pressed link from drawing a colored background.
            mTextTips.setHighlightColor(Color.TRANSPARENT);
            String clickTip = mDialogReminderEntity.getPermission() == null ? "" : mDialogReminderEntity.getPermission();
            // The permission text is appended to the tips, and only that trailing part is
            // clickable; for example, tips "abc" and permission "xy" give "abcxy", with the span
            // covering 3 to 5. An empty permission gives a zero-length span.
            String tip = (mDialogReminderEntity.getTips() == null ? "" : mDialogReminderEntity.getTips()) + clickTip;
            SpannableString clickTips = new SpannableString(tip);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link is drawn in the font_0aac3c color without an underline.
                    ds.setColor(ResUtils.getColor(R.color.font_0aac3c));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    try {
                        // When the package named by HYKB_PACKAGE is not installed, a web page
                        // built from POST_DEF_URL, POST_ID and a query string is opened. Otherwise
                        // that app's own URI scheme opens the post, but only when POST_ID is
                        // non-empty. Any failure, such as no activity handling the intent, is
                        // printed and ignored.
                        if (!AppUtil.isInstallApp(CommonConstants.HYKB_PACKAGE)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(GameConstant.POST_DEF_URL + GameConstant.POST_ID +".htm?from=hykb");
                            intent.setData(url);
                            mContext.startActivity(intent);
                        } else {
                            if (!TextUtils.isEmpty(GameConstant.POST_ID)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hykb://openpostdetail?postId=" + GameConstant.POST_ID));
                                mContext.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            clickTips.setSpan(clickableSpan, tip.length() - clickTip.length(), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; long-click is turned
            // off on the tips view.
            mTextTips.setMovementMethod(LinkMovementMethod.getInstance());
            mTextTips.setLongClickable(false);
            mTextTips.setText(clickTips);
        }
        // Texts are rebuilt on every show(), so changes made through setData() appear the next
        // time the dialog is shown.
        super.show();
    }
}
