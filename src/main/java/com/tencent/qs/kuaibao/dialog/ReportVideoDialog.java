/*
 * Video report dialog built from the jz_dialog_report layout: tapping the report view cancels the
 * dialog first, then passes the click to seedListener when one is set.
 */
package com.tencent.qs.kuaibao.dialog;

import android.content.Context;
import android.view.View;

import com.tencent.qs.kuaibao.R;

/**
 * 举报
 */

public class ReportVideoDialog extends VideoBaseDialog {

    public ReportVideoDialog(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mView.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancel();
                if(seedListener != null){
                    seedListener.onClick(v);
                }

            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.jz_dialog_report;
    }



}
