/*
 * Shows a side popup that lists the stream qualities available for the current media and lets the
 * user pick one. The constructor fills the adapter from the runtime quality list in MediaParams
 * and attaches it to a vertical RecyclerView. Choosing a quality other than the current one writes
 * it back into the shared MediaParams runtime, posts QualityChangeEvent and closes the popup.
 */
package com.dalnorix.apstar.phone.play.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.QualityChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.util.UIUtils;

public class QualityPop extends PopupWindow {
    private Context mContext;
    private MediaParams mediaParams;

    /**
     * The width is fixed at 268 dp and the height fills the parent. Focusable plus
     * outside-touchable, together with a non-null background drawable, lets a touch outside or the
     * back key dismiss the popup.
     */
    public QualityPop(Context context, MediaParams mediaParams) {
        super(context);
        setWidth(UIUtils.dip2px(context, 268));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopAnimation);

        mContext = context;
        this.mediaParams = mediaParams;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_player_quality, null, false);
        QualityAdapterAutoLayout adapter = new QualityAdapterAutoLayout();
        addQuality(adapter);
        RecyclerView recyclerView = ((RecyclerView) contentView.findViewById(R.id.list));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);
    }

    /**
     * Adds only the qualities present in the runtime list, always in the fixed order UHD, SD, HD,
     * STD, LOW, whatever order the list uses. Example: a runtime list [LOW, HD] yields rows HD
     * then LOW.
     */
    private void addQuality(QualityAdapterAutoLayout adapter) {
        adapter.removeAll();
        if (mediaParams.getRuntime().getQualityList().contains(MediaParams.QualityType.UHD)) {
            adapter.addItem(MediaParams.QualityType.UHD);
        }
        if (mediaParams.getRuntime().getQualityList().contains(MediaParams.QualityType.SD)) {
            adapter.addItem(MediaParams.QualityType.SD);
        }
        if (mediaParams.getRuntime().getQualityList().contains(MediaParams.QualityType.HD)) {
            adapter.addItem(MediaParams.QualityType.HD);
        }
        if (mediaParams.getRuntime().getQualityList().contains(MediaParams.QualityType.STD)) {
            adapter.addItem(MediaParams.QualityType.STD);
        }
        if (mediaParams.getRuntime().getQualityList().contains(MediaParams.QualityType.LOW)) {
            adapter.addItem(MediaParams.QualityType.LOW);
        }
    }

    class QualityAdapterAutoLayout extends SimpleRecycleAdapter<MediaParams.QualityType> {

        @Override public int getItemLayout(int viewType) {
            return R.layout.item_quality_pop_in_player;

        }

        /**
         * The row shows the enum constant's name. The row for the quality now in use is disabled
         * and its click handler ignores it, so reselecting the current quality neither posts an
         * event nor closes the popup.
         */
        @Override public void onBindViewHolder(ViewHolder holder, int position) {
            final MediaParams.QualityType qualityType = getItem(position);
            TextView name = holder.getView(R.id.name);
            name.setText(qualityType.name());
            name.setEnabled(qualityType != mediaParams.getRuntime().getQuality());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (qualityType != mediaParams.getRuntime().getQuality()) {
                        mediaParams.getRuntime().setQuality(qualityType);
                        EventBus.getDefault().post(new QualityChangeEvent(qualityType));
                        dismiss();
                    }
                }
            });
        }
    }
}
