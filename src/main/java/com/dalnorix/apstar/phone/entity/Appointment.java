/*
 * Holds one scheduled viewing of a video, with its ids, display names, day, start time and length.
 * The ids are normalised at construction, isOverdue checks the start against the clock, and
 * compareTo sorts appointments by day and then start time. equals and hashCode cover all eight
 * fields, so these objects can serve as keys in hashed collections.
 */
package com.dalnorix.apstar.phone.entity;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.io.Serializable;
import java.util.Objects;

import org.pinwheel.agility.util2.NumberUtils;

public class Appointment implements Serializable, Comparable<Appointment> {
	private String videoId; // videoId
    private String mediaAssetsId; // 片源ID
    private String categoryId;// 栏目ID
	private String videoName;// 视频名称
	private String billName; // 赛事名称
	private String day;      // 预约日期
	private String begin;    // 开始时间
	private String time_len; // 时长

    public Appointment() {}

	public Appointment(String videoId, String mediaAssetsId, String categoryId) {
        this();
        // A null or empty id becomes "", so both constructors leave the three ids non-null. The
        // setters skip this step, so setVideoId(null) does store null.
        this.videoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        this.mediaAssetsId = TextUtils.isEmpty(mediaAssetsId) ? "" : mediaAssetsId;
        this.categoryId = TextUtils.isEmpty(categoryId) ? "" : categoryId;
    }

    public Appointment(String videoId, String mediaAssetsId, String categoryId, String videoName, String billName, String day, String begin, String time_len) {
        // Chains to the three-id constructor first, so the ids get the same normalisation; the
        // other five fields are stored exactly as given.
        this(videoId, mediaAssetsId, categoryId);
        this.videoName = videoName;
        this.billName = billName;
        this.day = day;
        this.begin = begin;
        this.time_len = time_len;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setMediaAssetsId(String mediaAssetsId) {
        this.mediaAssetsId = mediaAssetsId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public void setTime_len(String time_len) {
		this.time_len = time_len;
	}

	public String getBillName() {
		return billName;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getMediaAssetsId() {
		return mediaAssetsId;
    }

	public String getCategoryId() {
		return categoryId;
	}

	public String getDay() {
		return day;
	}

	public String getBegin() {
		return begin;
	}

	public String getTime_len() {
		return time_len;
	}

	/**
	 * 检测是否过期
	 */
	public boolean isOverdue() {
		// Day and begin are joined with no separator before parsing, so both must be in the form
		// TimeUtils expects for that joined string. The result is true once the current time is
		// strictly past the parsed instant.
		long time = TimeUtils.getTimeByDateStr(getDay() + getBegin());
		return System.currentTimeMillis() > time;
	}

	/**
	 * All eight fields take part here and in hashCode; a null field equals only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		Appointment that = (Appointment) obj;

		// TextUtils.equals counts two nulls as equal, which matches Objects.hashCode giving 0 for
		// null below.
		if (!TextUtils.equals(videoId, that.videoId)) return false;
		if (!TextUtils.equals(mediaAssetsId, that.mediaAssetsId)) return false;
		if (!TextUtils.equals(categoryId, that.categoryId)) return false;
		if (!TextUtils.equals(videoName, that.videoName)) return false;
		if (!TextUtils.equals(billName, that.billName)) return false;
		if (!TextUtils.equals(day, that.day)) return false;
		if (!TextUtils.equals(begin, that.begin)) return false;
		return TextUtils.equals(time_len, that.time_len);

	}

	@Override
	public int hashCode() {
		int result = Objects.hashCode(videoId);
		result = 31 * result + Objects.hashCode(mediaAssetsId);
		result = 31 * result + Objects.hashCode(categoryId);
		result = 31 * result + Objects.hashCode(videoName);
		result = 31 * result + Objects.hashCode(billName);
		result = 31 * result + Objects.hashCode(day);
		result = 31 * result + Objects.hashCode(begin);
		result = 31 * result + Objects.hashCode(time_len);
		return result;
	}

	@Override
	public int compareTo(Appointment appointment) {
		// Day and begin are compared as integers, with 0 passed as the default, and not as text.
		// For example, days "5" and "12" give 5 before 12, where a string compare would put "12"
		// first. Begin is compared only when the days tie, so "0930" sorts before "1400". Two
		// appointments with the same day and begin compare as 0 even when their other fields
		// differ, so a sorted set keeps only one of them.
		int byDay = Integer.compare(NumberUtils.string2Int(day, 0), NumberUtils.string2Int(appointment.day, 0));
		return byDay != 0 ? byDay : Integer.compare(NumberUtils.string2Int(begin, 0), NumberUtils.string2Int(appointment.getBegin(), 0));
	}
}
