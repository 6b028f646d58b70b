/*
 * Shows a list of playback speeds in a dialog built on VideoBaseDialog and marks at most one of
 * them selected. A row tap in SeedHolder tags the row view with its position and passes it to the
 * listener set in init. That listener moves the selection, retags the view with the speed as a
 * Float for seedListener, and cancels the dialog. show(float) instead marks the row whose title
 * matches the given speed rounded to one decimal.
 */
package com.tencent.qs.kuaibao.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qs.kuaibao.R;
import com.tencent.qs.kuaibao.entities.SpeedEntity;

import java.util.Arrays;
import java.util.List;

public class SpeedDialog extends VideoBaseDialog {
    private RecyclerView mRW;
    /**
     * Filled by getData during init, which VideoBaseDialog's constructor calls; these fields have
     * no initializers, because an initializer would run after that call and overwrite them.
     */
    protected List<SpeedEntity> data;
    protected SeedAdapter adapter;

    public SpeedDialog(Context context) {
        super(context);
    }

    @Override
    protected void init(final Context context) {
        super.init(context);

        mRW = mView.findViewById(R.id.recycle_view);

        this.data = getData();
        adapter = new SeedAdapter(this.data);
        mRW.setLayoutManager(new LinearLayoutManager(mContext));
        mRW.setAdapter(adapter);
        adapter.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer position that SeedHolder sets just before this listener
                // runs.
                int position = (int) v.getTag();
                // Tapping the row that is already selected does nothing and leaves the dialog
                // open.
                if (data.get(position).isSelect) {
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    SpeedEntity bean = data.get(i);
                    bean.isSelect = i == position;
                }

                adapter.notifyDataSetChanged();
                if (seedListener != null) {
                    // Replaces the position tag with the speed, so seedListener reads a Float,
                    // e.g. 1.5f for the row titled "1.5".
                    onSelectSetTag(v, position);
                    seedListener.onClick(v);
                }
                cancel();
            }
        });
    }

    /**
     * Float.valueOf throws NumberFormatException if a title is not a number; subclasses may
     * override this to tag the view differently.
     */
    protected void onSelectSetTag(View v, int position) {
        v.setTag(Float.valueOf(data.get(position).title));
    }

    /**
     * Arrays.asList gives a fixed-size list, so rows cannot be added or removed, but each entry's
     * isSelect can change; 1.0 starts selected and every row has type 1, so all rows show the unit
     * view.
     */
    protected List<SpeedEntity> getData() {
        this.data = Arrays.asList(
                // isSelect 为true 选中
                new SpeedEntity("2.0", false, 1),
                new SpeedEntity("1.5", false, 1),
                new SpeedEntity("1.0", true, 1),
                new SpeedEntity("0.5", false, 1)
        );
        return data;
    }

    public void setSelectItem(float currentSpeed) {
        List<SpeedEntity> speedEntities = data;
        if (speedEntities == null) {
            return;
        }
        for (SpeedEntity speed : speedEntities) {
            // Rounds to one decimal before comparing text, e.g. 1.25f becomes 12.5, rounds to 13
            // and gives "1.3", which matches no row and leaves none selected; 1f gives "1.0".
            String formatSpeed = String.valueOf(Math.round(currentSpeed * 10) / 10f);
            speed.isSelect = formatSpeed.equals(speed.title);
        }
        adapter.notifyDataSetChanged();
    }

    public void show(float currentSpeed) {
        // The selection is applied after the dialog is shown, replacing whatever the previous pick
        // left.
        super.show();
        setSelectItem(currentSpeed);
    }

    @Override
    public int getLayoutID() {
        return R.layout.jz_dialog_speed_setting;
    }

    class SeedAdapter extends RecyclerView.Adapter<SeedAdapter.SeedHolder> {
        private View.OnClickListener mItemClick;
        private List<SpeedEntity> lists;

        public SeedAdapter(List<SpeedEntity> lists) {
            this.lists = lists;
        }

        @Override
        public SeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SeedHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dialog_speed, parent, false));
        }

        @Override
        public void onBindViewHolder(SeedHolder holder, int position) {
            SpeedEntity bean = lists.get(position);
            holder.item.setSelected(bean.isSelect);
            holder.title.setSelected(bean.isSelect);
            holder.title.setText(bean.title);
            // Only type 1 rows show the unit view, bold while selected; any other type hides it.
            if (bean.type == 1) {
                holder.unit.setVisibility(View.VISIBLE);
                holder.unit.setSelected(bean.isSelect);
                if (bean.isSelect) {
                    holder.unit.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.unit.setTypeface(Typeface.DEFAULT);
                }
            } else {
                holder.unit.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        public void setItemClick(View.OnClickListener clickListener) {
            mItemClick = clickListener;
        }

        class SeedHolder extends RecyclerView.ViewHolder {
            TextView title, unit;
            View item;

            public SeedHolder(View itemView) {
                super(itemView);
                item = itemView;
                title = itemView.findViewById(R.id.title);
                unit = itemView.findViewById(R.id.unit);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is -1 when the holder has no current layout position,
                        // so such taps are dropped.
                        int position = getLayoutPosition();
                        if (position > -1 && mItemClick != null) {
                            v.setTag(position);
                            mItemClick.onClick(v);
                        }
                    }
                });
            }
        }
    }

}
