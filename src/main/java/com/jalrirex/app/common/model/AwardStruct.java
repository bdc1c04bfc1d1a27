/*
 * Holds one award record as public String fields grouped by the fa_, frig_, fre_, fc_ and fu_
 * prefixes, with getters that pass each field through MiscUtil.nullToEmpty. Because the fields are
 * public, code may read them directly and skip that step. isCanGet is the only method with logic,
 * and it decides from frig_end_mark alone.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 奖品详细信息
 */
public class AwardStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Times, day counts and flags are all kept as Strings, so callers parse them and no format is
	 * enforced here.
	 */
	public String fa_id;
	public String fa_title;
	public String fc_id;
	public String fu_uid;
	public String fa_way;

	public String frig_id;
	public String frig_way;
	public String frig_time;

	public String fa_exchange_end_time;
	public String fa_exchange_days;
	public String fa_pic_small;

	public String frig_way_info;
	public String frig_end_info;
	/**
	 * Read directly by isCanGet, so a value stored here through the field or the setter feeds that
	 * check with no trimming.
	 */
	public String frig_end_mark;
	public String frig_ifget_info;

	/**
	 * fre_id, fre_ifget and fre_return_code have getters and setters only and play no part in
	 * isCanGet.
	 */
	public String fre_id;
	public String fre_ifget;
	public String fre_return_code;

	public String getFrig_id() {
		return MiscUtil.nullToEmpty(frig_id);
	}
	public void setFrig_id(String frig_id) {
		this.frig_id = frig_id;
	}
	public String getFa_id() {
		return MiscUtil.nullToEmpty(fa_id);
	}
	public void setFa_id(String fa_id) {
		this.fa_id = fa_id;
	}
	public String getFa_title() {
		return MiscUtil.nullToEmpty(fa_title);
	}
	public void setFa_title(String fa_title) {
		this.fa_title = fa_title;
	}
	public String getFc_id() {
		return MiscUtil.nullToEmpty(fc_id);
	}
	public void setFc_id(String fc_id) {
		this.fc_id = fc_id;
	}
	public String getFu_uid() {
		return MiscUtil.nullToEmpty(fu_uid);
	}
	public void setFu_uid(String fu_uid) {
		this.fu_uid = fu_uid;
	}
	public String getFrig_way() {
		return MiscUtil.nullToEmpty(frig_way);
	}
	public void setFrig_way(String frig_way) {
		this.frig_way = frig_way;
	}
	public String getFrig_time() {
		return MiscUtil.nullToEmpty(frig_time);
	}
	public void setFrig_time(String frig_time) {
		this.frig_time = frig_time;
	}
	public String getFa_exchange_end_time() {
		return MiscUtil.nullToEmpty(fa_exchange_end_time);
	}
	public void setFa_exchange_end_time(String fa_exchange_end_time) {
		this.fa_exchange_end_time = fa_exchange_end_time;
	}
	public String getFa_exchange_days() {
		return MiscUtil.nullToEmpty(fa_exchange_days);
	}
	public void setFa_exchange_days(String fa_exchange_days) {
		this.fa_exchange_days = fa_exchange_days;
	}
	public String getFa_pic_small() {
		return MiscUtil.nullToEmpty(fa_pic_small);
	}
	public void setFa_pic_small(String fa_pic_small) {
		this.fa_pic_small = fa_pic_small;
	}
	public String getFrig_way_info() {
		return MiscUtil.nullToEmpty(frig_way_info);
	}
	public void setFrig_way_info(String frig_way_info) {
		this.frig_way_info = frig_way_info;
	}
	public String getFrig_end_info() {
		return MiscUtil.nullToEmpty(frig_end_info);
	}
	public void setFrig_end_info(String frig_end_info) {
		this.frig_end_info = frig_end_info;
	}
	public String getFrig_end_mark() {
		return MiscUtil.nullToEmpty(frig_end_mark);
	}
	public void setFrig_end_mark(String frig_end_mark) {
		this.frig_end_mark = frig_end_mark;
	}
	public String getFrig_ifget_info() {
		return MiscUtil.nullToEmpty(frig_ifget_info);
	}
	public void setFrig_ifget_info(String frig_ifget_info) {
		this.frig_ifget_info = frig_ifget_info;
	}
	public String getFre_ifget() {
		return MiscUtil.nullToEmpty(fre_ifget);
	}
	public void setFre_ifget(String fre_ifget) {
		this.fre_ifget = fre_ifget;
	}
	public String getFre_return_code() {
		return MiscUtil.nullToEmpty(fre_return_code);
	}
	public void setFre_return_code(String fre_return_code) {
		this.fre_return_code = fre_return_code;
	}
	public String getFre_id() {
		return MiscUtil.nullToEmpty(fre_id);
	}
	public void setFre_id(String fre_id) {
		this.fre_id = fre_id;
	}
	public String getFa_way() {
		return MiscUtil.nullToEmpty(fa_way);
	}
	public void setFa_way(String fa_way) {
		this.fa_way = fa_way;
	}

	/**
	 * True only when CheckUtil.isValidString accepts frig_end_mark and it equals "0"; "1" gives
	 * false, and " 0" with a space gives false too because equalsIgnoreCase does not trim.
	 */
	public boolean isCanGet(){

		// Reads the field, not getFrig_end_mark; a null value fails the second test on its own,
		// since "0".equalsIgnoreCase(null) is false.
		return CheckUtil.isValidString(frig_end_mark) && "0".equalsIgnoreCase(frig_end_mark);
	}

	public long getSerialversionuid() {
		return serialVersionUID;
	}
}
