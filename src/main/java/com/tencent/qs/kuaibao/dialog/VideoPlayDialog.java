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
import com.tencent.qs.kuaibao.view.VideoPlayView;

/**
 * Full-screen fragment that plays videoUrl. When mReminderEntity is given, dismissing it opens a
 * SettingDialog.
 */
public class VideoPlayDialog extends DialogFragment {
    private final Context mContext;
    private VideoPlayView videoPlayView;
    private final String videoUrl;
    private final DialogReminderEntity mReminderEntity;
    private boolean isPauseReStart = false;


    public VideoPlayDialog(Context context, DialogReminderEntity reminderEntity, String url) {
        this.videoUrl = url;
        this.mContext = context;
        this.mReminderEntity = reminderEntity;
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
        videoPlayView.setUp(videoUrl, 0, new Object[]{
                1
        });
        // Playback starts as soon as the view is created.
        videoPlayView.startButton.performClick();//模拟点击播放
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Remembers whether the state was 3 at pause, so onResume can set up and start again.
        if (videoPlayView.currentState == 3) {
            isPauseReStart = true;
        }
        // No pause call is made when the state is 6.
        if (videoPlayView.currentState != 6) {
            videoPlayView.onVideoPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isPauseReStart) {//恢复暂停前的播放
            isPauseReStart = false;
            // Playback is set up again from the same arguments, not just unpaused.
            videoPlayView.setUp(videoUrl, 0, new Object[]{
                    1
            });
            videoPlayView.startButton.performClick();//模拟点击播放
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops and releases the player before the follow-up dialog opens; mContext is the one
        // passed to the constructor.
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
