/*
 * Shows a program schedule as a vertical list of Bean rows, marking the row being played as
 * selected and each row as live, playback or reservable. Callers build beans with the static
 * factories from a MediaParams or PlayBill, then pass them in through setData, setPlayingShow and
 * setLiveShow; each setter that changes something rebinds every row through the inner adapter.
 * While binding, each row is compared with the live bean, by equals (time and name) and by
 * compareTo (time only); when no live bean is set, the bean's canPlay code decides instead. Row
 * taps report the live bean, the tapped bean and its position to the registered listener.
 */
package com.dalnorix.apstar.phone.play.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.entity.Appointment;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.tool.PlayInfoTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.pinwheel.agility.util.BaseUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

public class LiveProgramView extends RecyclerView {
    /**
     * Compared with each row in bind to set its selected state; when null, no row is selected.
     */
    protected Bean playingShow;
    /**
     * Reference point for each row: a row equal to it gets the live label, earlier rows get
     * playback, later rows get the reservation toggle. When null, canPlay decides instead.
     */
    protected Bean liveShow;
    /**
     * Never null: the constructors and setData put an immutable empty list here instead of null.
     */
    protected List<Bean> beanList;
    /**
     * Formats each row's start time as hours and minutes; one instance serves every row.
     */
    protected SimpleDateFormat timeDateFormat;
    protected OnShowClickListener listener;
    protected Adapter adapter;

    public LiveProgramView(Context context) {
        super(context);
        // The format and the empty list must be set before init, because init installs the
        // adapter, whose item count reads beanList.
        timeDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        beanList = Collections.emptyList();

        init(context);
    }

    public LiveProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        timeDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        beanList = Collections.emptyList();

        init(context);
    }

    public LiveProgramView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        timeDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        beanList = Collections.emptyList();

        init(context);
    }

    /**
     * Runs last in every constructor; the adapter stored here is the one the setters notify.
     */
    protected void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new RVAdapter();
        setAdapter(adapter);
    }

    public void setPlayingShow(Bean playingShow) {
        // Objects.equals goes through Bean.equals, so a new bean with the same time and name
        // causes no rebind, and null to null is no change either.
        if (!Objects.equals(playingShow, this.playingShow)) {
            this.playingShow = playingShow;
            adapter.notifyDataSetChanged();
        }
    }

    public void setLiveShow(Bean liveShow) {
        if (!Objects.equals(liveShow, this.liveShow)) {
            this.liveShow = liveShow;
            adapter.notifyDataSetChanged();
        }
    }

    public Bean getPlayingShow() {
        return playingShow;
    }

    public Bean getLiveShow() {
        return liveShow;
    }

    public void setData(List<Bean> list) {
        // The list is stored as given, without a copy.
        beanList = list == null ? Collections.<Bean>emptyList() : list;
        adapter.notifyDataSetChanged();
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    public interface OnShowClickListener {
        /**
         * liveShow may be null when no live reference has been set.
         */
        void onShowClicked(Bean liveShow, Bean show, int position);
    }

    protected class RVViewHolder extends RecyclerView.ViewHolder {
        private TextView relativeTv;
        private TextView timeTV;
        private TextView nameTV;
        private ImageView dashIV;

        public RVViewHolder(View itemView) {
            super(itemView);
            relativeTv = itemView.findViewById(R.id.tv_relative_sign);
            timeTV = itemView.findViewById(R.id.tv_time);
            nameTV = itemView.findViewById(R.id.tv_name);
            dashIV = itemView.findViewById(R.id.iv_dash);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition is negative while the holder has no bound position, for
                    // example during a pending layout; the check keeps a negative index away from
                    // beanList.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        listener.onShowClicked(liveShow, beanList.get(position), position);
                    }
                }
            });
        }

        public void bind(int position, Bean bean) {
            // A row is selected only when a playing bean exists and has the same time and name as
            // the row's bean.
            if (playingShow != null && bean.equals(playingShow)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // A recycled holder may still carry the reservation handler from an earlier row, so it
            // is cleared first; live and playback rows then keep no click action on the label.
            relativeTv.setOnClickListener(null);
            // Example: with a live bean at 20:00, a row at 20:00 with the same name gets the live
            // label, a row at 19:00 compares lower and gets playback, and a row at 21:00 falls to
            // the reservation branch. With no live bean, canPlay "2" gives live, "1" gives
            // playback, and any other value, null included, gives reservation.
            if ((liveShow != null && bean.equals(liveShow)) || (liveShow == null && "2".equals(bean.canPlay))) {
                relativeTv.setText(R.string.txt_live);
                itemView.setActivated(true);
            } else if ((liveShow != null && bean.compareTo(liveShow) < 0) || (liveShow == null && "1".equals(bean.canPlay))) {
                relativeTv.setText(R.string.player_playback);
                itemView.setActivated(true);
            } else {
                relativeTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Membership is checked when the tap happens, not at bind time, so the
                        // toggle follows the stored state even if it changed since the row was
                        // bound.
                        if (AppointmentManager.getInstance().isContains(bean.appointment)) {
                            AppointmentManager.getInstance().remove(bean.appointment, true);
                            relativeTv.setText(R.string.txt_reservation);
                            ToastUtils.show(getContext(), getContext().getString(R.string.reservation_cancel_success));
                        } else {
                            AppointmentManager.getInstance().add(bean.appointment);
                            relativeTv.setText(R.string.txt_reservationed);
                            ToastUtils.show(getContext(), getContext().getString(R.string.reservation_success));
                        }
                    }
                });
                // The starting label shows whether this appointment is already stored.
                if (AppointmentManager.getInstance().isContains(bean.appointment)) {
                    relativeTv.setText(R.string.txt_reservationed);
                } else {
                    relativeTv.setText(R.string.txt_reservation);
                }
                itemView.setActivated(false);
            }

            // A single row has no connector. Otherwise the first row's dash starts below the
            // center space, the last row's ends above it and middle rows span the whole height,
            // which joins the dashes into one line. Rules are removed explicitly because a
            // recycled holder keeps the layout params of its previous position.
            if (beanList.size() == 1) {
                dashIV.setVisibility(View.GONE);
            } else {
                dashIV.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dashIV.getLayoutParams();
                if (position == 0) {
                    lp.removeRule(RelativeLayout.ABOVE);
                    lp.addRule(RelativeLayout.BELOW, R.id.space_center);
                } else if (position == beanList.size() - 1) {
                    lp.addRule(RelativeLayout.ABOVE, R.id.space_center);
                    lp.removeRule(RelativeLayout.BELOW);
                } else {
                    lp.removeRule(RelativeLayout.ABOVE);
                    lp.removeRule(RelativeLayout.BELOW);
                }
                // Setting the params again makes the changed rules take effect in the next layout.
                dashIV.setLayoutParams(lp);
            }
            // Start time shown as "HH:mm", e.g. 20:05.
            timeTV.setText(timeDateFormat.format(bean.time));
            nameTV.setText(bean.name);
        }
    }

    private class RVAdapter extends RecyclerView.Adapter<RVViewHolder> {
        @Override
        public RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent to get its layout params but not attached, since
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_program_show, parent, false);
            return new RVViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RVViewHolder holder, int position) {
            holder.bind(position, beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList.size();
        }
    }

    /**
     * One schedule entry. Equality uses start time and name, while ordering uses start time alone,
     * so two entries with the same time and different names compare as 0 yet are not equal.
     */
    public static class Bean implements Comparable<Bean> {
        public Date time;
        public String name;
        public String canPlay;
        public int duration;
        public Appointment appointment;

        /**
         * Builds a bean for the runtime's selected day and time, or returns null when either is
         * unset. The day text followed by the begin text must match yyyyMMddHHmmss; if parsing
         * fails the stack trace is printed and the bean is still returned, with a null time. The
         * duration falls back to 0 when the time length is not an integer.
         */
        public static Bean createPlayingBeanByMP(MediaParams mediaParams) {
            Bean bean;
            PlayBill.Day selectedDay = mediaParams.getRuntime().getSelectedDay();
            PlayBill.Time selectedTime = mediaParams.getRuntime().getSelectedTime();
            if (selectedDay == null || selectedTime == null) {
                bean = null;
            } else {
                String day = selectedDay.getText();
                String begin = selectedTime.getBegin();
                Date date = null;
                try {
                    date = timeFormat.parse(day + begin);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int duration = BaseUtils.string2Int(selectedTime.getTimeLen(), 0);
                Appointment appointment = new Appointment(mediaParams.getVideoId(), mediaParams.getMediaAssetsId()
                        , mediaParams.getCategoryId(), mediaParams.getRuntime().getMediaName(), selectedTime.getText()
                        , selectedDay.getText(), selectedTime.getBegin(), selectedTime.getTimeLen());
                bean = new Bean(date, selectedTime.getText(), selectedTime.getCanPlay(), duration, appointment);
            }
            return bean;
        }

        public static Bean createLiveBeanByMP(MediaParams mediaParams) {
            Bean bean;
            // The pair holds the index of the current day first and the index of the current time
            // second; null is returned when either index finds no entry.
            Pair<Integer, Integer> pair = PlayInfoTool.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            PlayBill.Day day = mediaParams.getRuntime().getPlaybill().getDay(pair.first.intValue());
            if (day == null) {
                bean = null;
            } else {
                PlayBill.Time time = day.getTime(pair.second.intValue());
                if (time == null) {
                    bean = null;
                } else {
                    String dayStr = day.getText();
                    String begin = time.getBegin();
                    Date date = null;
                    try {
                        date = timeFormat.parse(dayStr + begin);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int duration = BaseUtils.string2Int(time.getTimeLen(), 0);
                    Appointment appointment = new Appointment(mediaParams.getVideoId(), mediaParams.getMediaAssetsId()
                            , mediaParams.getCategoryId(), mediaParams.getRuntime().getMediaName(), time.getText()
                            , day.getText(), time.getBegin(), time.getTimeLen());
                    bean = new Bean(date, time.getText(), time.getCanPlay(), duration, appointment);
                }
            }
            return bean;
        }

        /**
         * Flattens every day's times into one list in playbill order, taking the day text from
         * each time entry. Entries whose start fails to parse are dropped silently, so a list
         * index can differ from the entry's place in the playbill.
         */
        public static List<Bean> createBeanListByPlayBill(MediaParams mediaParams, PlayBill playBill) {
            return Stream.of(playBill.getDayList())
                    .flatMap(dayBean -> Stream.of(dayBean.getTimeList()))
                    .map(time -> {
                        Date date = null;
                        try {
                            date = timeFormat.parse(time.getDayText() + time.getBegin());
                        } catch (ParseException ignored) {
                        }
                        int duration = BaseUtils.string2Int(time.getTimeLen(), 0);
                        Appointment appointment = new Appointment(mediaParams.getVideoId(), mediaParams.getMediaAssetsId()
                                , mediaParams.getCategoryId(), mediaParams.getRuntime().getMediaName(), time.getText()
                                , time.getDayText(), time.getBegin(), time.getTimeLen());
                        return new Bean(date, time.getText(), time.getCanPlay(), duration, appointment);
                    })
                    .filter(bean -> bean.time != null)
                    .collect(Collectors.<Bean>toList());
        }

        /**
         * Shared by all three factories; as a static field it is set up when the class loads,
         * before any factory can run.
         */
        private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        public Bean(Date time, String name, String canPlay, int duration, Appointment appointment) {
            this.time = time;
            this.name = name;
            this.canPlay = canPlay;
            this.duration = duration;
            this.appointment = appointment;
        }

        @Override
        public int compareTo(@NonNull Bean o) {
            // Orders by start time only; the name plays no part.
            return time.compareTo(o.time);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Bean) {
                if (this == obj) {
                    return true;
                }
                Bean bean = (Bean) obj;
                // Matches on start time and name only; canPlay, duration and appointment are
                // ignored.
                return Objects.equals(time, bean.time) && Objects.equals(name, bean.name);
            }
            return false;
        }

        @Override
        public String toString() {
            return "Bean{" +
                    "time=" + time +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
