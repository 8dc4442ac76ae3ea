/*
 * Lists the stored appointments from AppointmentManager in a vertical RecyclerView, with an
 * empty-state view when the list has no items. The list is filled in onCreate and refilled
 * whenever update receives App.ABS_BASE_APPOINTMENT_UPDATE, using the same clear, add and notify
 * sequence. Each row shows the day, start time, bill name and video name. Overdue rows are drawn
 * in the click_black colour and open playback of that programme. Other rows use the click_gray
 * colour and do nothing when tapped.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.fragment.HomeFragment;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.text.SimpleDateFormat;

/**
 * Function:预约列表界面
 *
 */
public class ReservationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stored day strings are parsed with the yyyyMMdd pattern and shown with yyyy.MM.dd. These
     * formatters are static and shared across the app.
     */
    public static SimpleDateFormat simpleyMd = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat simpley_M_d = new SimpleDateFormat("yyyy.MM.dd");

    private DragRecyclerView dragRecyclerView = null;
    private Adapter adapter = null;
    private LoadStatusView loadStatusView = null;

    public static void forward(Context context) {
        Intent intent = new Intent(context, ReservationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        dragRecyclerView = findViewById(R.id.reservation_recycler);
        loadStatusView = findViewById(R.id.reservation_progress);
        // Adds a gap of height 20 in the translucent colour between rows.
        dragRecyclerView.addItemDecoration(new ColorItemDecoration(this,
                0, R.color.translucent).setDividerHeight(20));
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Adapter();
        dragRecyclerView.setAdapter(adapter);

        findViewById(R.id.reservation_back).setOnClickListener(this);
        // Replaces the adapter contents with the manager's current list and redraws all rows.
        adapter.removeAll().addAll(AppointmentManager.getInstance().list()).notifyDataSetChanged();
        // With zero items, the empty view is shown with its text and image; otherwise the status
        // view is hidden so the list is visible.
        if (adapter.getItemCount() <= 0) {
            loadStatusView.showEmpty(R.string.common_no_data, R.drawable.reservation_no_data, null);
        } else {
            loadStatusView.dismiss();
        }
    }

    @Override
    public void update(int what, Object obj) {
        super.update(what, obj);
        switch (what) {
            // Repeats the onCreate load so the screen follows changes made elsewhere, for example
            // after a reminder is cancelled.
            case App.ABS_BASE_APPOINTMENT_UPDATE:
                adapter.removeAll().addAll(AppointmentManager.getInstance().list()).notifyDataSetChanged();
                if (adapter.getItemCount() <= 0) {
                    loadStatusView.showEmpty(R.string.common_no_data, R.drawable.reservation_no_data, null);
                } else {
                    loadStatusView.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservation_back:
                ActivityCompat.finishAfterTransition(ReservationActivity.this);
                break;
        }
    }

    /**
     * Uses a single row layout for every view type.
     */
    private class Adapter extends SimpleRecycleAdapter<Appointment> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(ReservationActivity.this).inflate(getItemLayout(viewType), parent, false);
            return new ViewHolder(contentView);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.activity_reservation_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Appointment appointment = getItem(position);
            TextView time = holder.getView(R.id.reservation_item_time);
            TextView bill = holder.getView(R.id.reservation_item_bill);
            TextView name = holder.getView(R.id.reservation_item_name);
            TextView day = holder.getView(R.id.reservation_item_day);

            // If the day string does not parse as yyyyMMdd, the raw stored string is shown
            // instead.
            try {
                day.setText(simpley_M_d.format(ReservationActivity.simpleyMd.parse(appointment.getDay())));
            } catch (Exception e) {
                day.setText(appointment.getDay());
            }

            name.setText(appointment.getVideoName());
            // The start time is parsed with HomeFragment.simpleHHmmss and shown with simpleHHmm;
            // on a parse failure the raw begin value is shown.
            try {
                time.setText(HomeFragment.simpleHHmm.format(HomeFragment.simpleHHmmss.parse(appointment.getBegin())));
            } catch (Exception e) {
                time.setText(appointment.getBegin());
            }

            bill.setText(appointment.getBillName());

            // Only rows that isOverdue reports as past can be tapped, and they open playback
            // positioned by the stored day and begin values.
            if (appointment.isOverdue()) {
                //已过期
                name.setTextColor(getResources().getColor(R.color.click_black));
                day.setTextColor(getResources().getColor(R.color.click_black));
                time.setTextColor(getResources().getColor(R.color.click_black));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //回放
                        PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.PLAYBACK,
                                appointment.getVideoId(), appointment.getMediaAssetsId(), appointment.getCategoryId());
                        builder.setVideoName(appointment.getVideoName())
                                .setPlaybackDay(appointment.getDay())
                                .setPlaybackTime(appointment.getBegin());

                        PlayerActivity.forward(ReservationActivity.this, builder.create());
                    }
                });
            } else {
                name.setTextColor(getResources().getColor(R.color.click_gray));
                day.setTextColor(getResources().getColor(R.color.click_gray));
                time.setTextColor(getResources().getColor(R.color.click_gray));
                // The listener is cleared explicitly because a recycled holder that last showed an
                // overdue row would otherwise keep that row's playback listener.
                holder.itemView.setOnClickListener(null);
            }
        }
    }
}
