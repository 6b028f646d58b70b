package com.tencent.qs.kuaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.entities.DialogReminderEntity;
import com.tencent.qs.kuaibao.jiaozivideoplayer.JZVideoPlayer;
import com.tencent.qs.kuaibao.view.VideoPlayView;

/**
 * Full-screen fragment that plays videoUrl. When mReminderEntity is given, dismissing it opens a
 * SettingDialog. Both travel in the arguments, so a fragment recreated after a rotation or a
 * process restore plays the same video.
 */
public class VideoPlayDialog extends DialogFragment {
    private static final String EXTRA_REMINDER_ENTITY = "extra_reminder_entity";
    private Context mContext;
    private VideoPlayView videoPlayView;
    private String videoUrl;
    private DialogReminderEntity mReminderEntity;
    private boolean isPauseReStart = false;

    /** Used by the fragment manager when it recreates the dialog. */
    public VideoPlayDialog() {
    }

    public VideoPlayDialog(Context context, DialogReminderEntity reminderEntity, String url) {
        this.videoUrl = url;
        this.mContext = context;
        this.mReminderEntity = reminderEntity;
        Bundle args = new Bundle();
        args.putString(SettingDialog.EXTRA_VIDEO_URL, url);
        args.putSerializable(EXTRA_REMINDER_ENTITY, reminderEntity);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.activity_play_video, null);
        videoPlayView = view.findViewById(R.id.video);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        videoPlayView.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{
                1
        });
        // Playback starts as soon as the view is created.
        videoPlayView.startButton.performClick();//模拟点击播放
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
            videoUrl = requireArguments().getString(SettingDialog.EXTRA_VIDEO_URL);
            mReminderEntity = (DialogReminderEntity) requireArguments().getSerializable(EXTRA_REMINDER_ENTITY);
        }
        // Must run before the dialog is created for the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.default_dialog_style);

    }

    /**
     * The dialog window exists by onStart, so its background and full size are set here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers whether it was playing at pause, so onResume can set up and start again.
        if (videoPlayView.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
            isPauseReStart = true;
        }
        // No pause call is made once the video has played to the end.
        if (videoPlayView.currentState != JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            videoPlayView.onVideoPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isPauseReStart) {//恢复暂停前的播放
            isPauseReStart = false;
            // Playback is set up again from the same arguments, not just unpaused.
            videoPlayView.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, new Object[]{
                    1
            });
            videoPlayView.startButton.performClick();//模拟点击播放
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops and releases the player before the follow-up dialog opens; mContext is the one
        // passed to the constructor, or the activity of a recreated dialog.
        videoPlayView.onVideoPause();
        videoPlayView.release();
        if (mReminderEntity != null) {
            SettingDialog dialog1 = new SettingDialog(mContext);
            dialog1.setData(mReminderEntity, videoUrl);
            dialog1.show();
        }
        super.onDismiss(dialog);
    }
}
