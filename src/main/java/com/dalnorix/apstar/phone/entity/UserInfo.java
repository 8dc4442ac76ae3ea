/*
 * Holds one user's identity, token, validity times, level and partner flag. All values are set
 * once by the constructor, and every field stays public, so callers may also change them later.
 * The class declares Cloneable but overrides no clone method here. Two UserInfo objects count as
 * the same user only when every field matches, letter case aside.
 */
package com.dalnorix.apstar.phone.entity;

import android.text.TextUtils;

public final class UserInfo implements Cloneable{
	/**
	 *  用户id
	 */
	public String userId;
	/**
	 *  用户名
	 */
	public String userName;
	/**
	 *  头像地址
	 */
	public String headImgUrl;
	/**
	 *  用户等级
	 */
	public String user_level;
	/**
	 *  用户等级开始时间
	 */
	public String user_level_begin_time;
	/**
	 *  用户等级截止时间
	 */
	public String user_level_end_time;
	/**
	 *  是否是第三方登录
	 */
	public String is_third_login;
	/**
	 *  是否是合作伙伴
	 */
	public boolean is_partner;
	/**
	 *  电话号码
	 */
	public String telephone;
	/**
	 *  有效期，为空时取 "0"
	 */
	public String expiresIn;
	/**
	 *  会员权限
	 */
	public String rank;
	/**
	 *  认证
	 */
	public String web_token;
	/**
	 *  userToken 更新时间
	 */
	public String refresh_time;
	/**
	 *  userToken 过期时间
	 */
	public String valid_time;

	/**
	 * The parameters come in a different order from the field declarations: web_token is third,
	 * and expiresIn, valid_time and refresh_time follow it. Callers must pass them positionally in
	 * this order, since a swap of two strings still compiles. A null or empty expiresIn is stored
	 * as "0", so it is never null after construction.
	 */
	public UserInfo(String userId, String userName, String web_token, String expiresIn, String valid_time, String refresh_time, String rank, String telephone, String headImgUrl, String user_level, String user_level_begin_time, String user_level_end_time, String is_third_login, boolean is_partner) {
		this.userId = userId;
		this.userName = userName;
		this.valid_time = valid_time;
		this.refresh_time = refresh_time;
		this.rank = rank;
		this.web_token = web_token;
		this.expiresIn = TextUtils.isEmpty(expiresIn) ? "0" : expiresIn;
		this.telephone = telephone;
		this.headImgUrl = headImgUrl;
		this.user_level = user_level;
		this.user_level_begin_time = user_level_begin_time;
		this.user_level_end_time = user_level_end_time;
		this.is_third_login = is_third_login;
		this.is_partner = is_partner;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		UserInfo userInfo = (UserInfo) obj;

		// Each string field is compared with equalsIgnoreCase, so "Abc" and "abc" match; a null
		// field matches only another null.
		if (userId != null ? !userId.equalsIgnoreCase(userInfo.userId) : userInfo.userId != null) return false;
		if (userName != null ? !userName.equalsIgnoreCase(userInfo.userName) : userInfo.userName != null) return false;
		if (valid_time != null ? !valid_time.equalsIgnoreCase(userInfo.valid_time) : userInfo.valid_time != null) return false;
		if (refresh_time != null ? !refresh_time.equalsIgnoreCase(userInfo.refresh_time) : userInfo.refresh_time != null) return false;
		if (rank != null ? !rank.equalsIgnoreCase(userInfo.rank) : userInfo.rank != null) return false;
		if (web_token != null ? !web_token.equalsIgnoreCase(userInfo.web_token) : userInfo.web_token != null) return false;
		if (telephone != null ? !telephone.equalsIgnoreCase(userInfo.telephone) : userInfo.telephone != null) return false;
		if (headImgUrl != null ? !headImgUrl.equalsIgnoreCase(userInfo.headImgUrl) : userInfo.headImgUrl != null) return false;
		if (user_level != null ? !user_level.equalsIgnoreCase(userInfo.user_level) : userInfo.user_level != null) return false;
		if (user_level_begin_time != null ? !user_level_begin_time.equalsIgnoreCase(userInfo.user_level_begin_time) : userInfo.user_level_begin_time != null)
			return false;
		if (user_level_end_time != null ? !user_level_end_time.equalsIgnoreCase(userInfo.user_level_end_time) : userInfo.user_level_end_time != null)
			return false;
		if (is_third_login != null ? !is_third_login.equalsIgnoreCase(userInfo.is_third_login) : userInfo.is_third_login != null)
			return false;
		// The boolean partner flag is compared directly, and expiresIn is checked last.
		if (is_partner != userInfo.is_partner) return false;
		return expiresIn != null ? expiresIn.equalsIgnoreCase(userInfo.expiresIn) : userInfo.expiresIn == null;

	}

	@Override
	public int hashCode() {
		// The thirteen string fields are folded with the multiplier 31, in an order different from
		// equals, and null adds 0. The is_partner flag is not part of the hash, so users that
		// differ only in that flag share one hash value.
		int result = userId != null ? userId.hashCode() : 0;
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31 * result + (web_token != null ? web_token.hashCode() : 0);
		result = 31 * result + (expiresIn != null ? expiresIn.hashCode() : 0);
		result = 31 * result + (headImgUrl != null ? headImgUrl.hashCode() : 0);
		result = 31 * result + (valid_time != null ? valid_time.hashCode() : 0);
		result = 31 * result + (refresh_time != null ? refresh_time.hashCode() : 0);
		result = 31 * result + (rank != null ? rank.hashCode() : 0);
		result = 31 * result + (telephone != null ? telephone.hashCode() : 0);
		result = 31 * result + (user_level != null ? user_level.hashCode() : 0);
		result = 31 * result + (user_level_begin_time != null ? user_level_begin_time.hashCode() : 0);
		result = 31 * result + (user_level_end_time != null ? user_level_end_time.hashCode() : 0);
		result = 31 * result + (is_third_login != null ? is_third_login.hashCode() : 0);
		return result;
	}
}
