/*
 * Shows the video definition choices as rows of the speed-selection dialog it extends.
 * setDefinitionData() turns each definition entry into a row title with a selected flag. It keeps
 * the entries in listData in the same order, so a row index picks the matching entry as the view
 * tag.
 */
package com.tencent.qs.kuaibao.dialog;

import android.content.Context;
import android.view.View;

import com.tencent.qs.kuaibao.entities.SpeedEntity;
import com.tencent.qs.kuaibao.jiaozivideoplayer.DefinitionVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择弹框
 */

public class DefinitionDialog extends SpeedDialog{
    List<DefinitionVideoEntity> listData;

    public DefinitionDialog(Context context) {
        super(context);
    }

    @Override
    protected List<SpeedEntity> getData() {
        return new ArrayList<SpeedEntity>();
    }


    public void setData(List<SpeedEntity> data) {
        // The list held by the base class is refilled in place and the adapter is told to redraw;
        // when that list is null, only the notify runs.
        if(this.data != null) {
            this.data.clear();
            this.data.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public void setDefinitionData(DefinitionVideoEntity selectDefinition,List<DefinitionVideoEntity> data) {
        listData = new ArrayList<DefinitionVideoEntity>();
        List<SpeedEntity> tempData = new ArrayList<SpeedEntity>();
        for(DefinitionVideoEntity temoEntity : data){
            // Null entries are skipped, and a null selectDefinition skips every entry, which
            // leaves the list empty.
            if(temoEntity != null && selectDefinition != null ){
                boolean select=false;
                try {
                    // A row is selected only when both source and title match; an exception, such
                    // as one from a null source, leaves it unselected.
                    if (selectDefinition.getSrc().equals(temoEntity.getSrc()) && selectDefinition.getDefinitionTitle().equals(temoEntity.getDefinitionTitle())) {//获取到选择的清晰度
                        select = true;
                    }
                } catch (Exception e) {
                }
                tempData.add(new SpeedEntity(temoEntity.getDefinitionTitle(), select));
                listData.add(temoEntity);
            }
        }

        setData(tempData);
    }

    @Override
    protected void onSelectSetTag(View view, int index) {
        // The tag is the entry of this row, from the list last passed to setDefinitionData().
        view.setTag(listData.get(index));
    }
}
