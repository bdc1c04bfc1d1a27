package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 	baidu 上传的点的信息
 */
public class BaiDuPointInfo implements Serializable {
	
	/** 上传点名称 */
	public String title;
	/** 地址位置 */
	public BdLocation location;
	/** 城市 */
	public String city;
	/** 创建时间 */
	public String create_time;
	/** geotable_id */
	public String geotable_id;
	/** 地址 */
	public String address;
	/** 标签 */
	public String tags;
	/** 省份 */
	public String province;
	/** 区县 */
	public String district;
	/** 图标样式id */
	public String icon_style_id;
	/** 电话 */
	public String phone;
	/** UID */
	public String uid;
	/** 坐标类型 */
	public String coord_type;
	/** 类型 0点位 */
	public String type;
	/** 距离 */
	public String distance;
	/** 权重 */
	public String weight;
	/** 图标样式 */
	public int iconID;
	
	
	/**
	 * Instantiates a new ba idu point info.
	 */
	public BaiDuPointInfo() {
		
	}

	/**
	 * Instantiates a new ba idu point info.
	 *
	 * @param title the title
	 * @param location the location
	 * @param city the city
	 * @param create_time the create_time
	 * @param geotable_id the geotable_id
	 * @param address the address
	 * @param tags the tags
	 * @param province the province
	 * @param district the district
	 * @param icon_style_id the icon_style_id
	 * @param phone the phone
	 * @param uid the uid
	 * @param coord_type the coord_type
	 * @param type the type
	 * @param distance the distance
	 * @param weight the weight
	 */
	public BaiDuPointInfo(String title, BdLocation location, String city, String create_time, String geotable_id, String address, String tags, String province, String district, String icon_style_id, String phone, String uid, String coord_type, String type, String distance, String weight) {
		// iconID is not a parameter and stays 0. Fifteen of the sixteen parameters are Strings, so
		// two swapped arguments still compile and land in the wrong fields.
		super();
		this.title = title;
		this.location = location;
		this.city = city;
		this.create_time = create_time;
		this.geotable_id = geotable_id;
		this.address = address;
		this.tags = tags;
		this.province = province;
		this.district = district;
		this.icon_style_id = icon_style_id;
		this.phone = phone;
		this.uid = uid;
		this.coord_type = coord_type;
		this.type = type;
		this.distance = distance;
		this.weight = weight;
	}

	/**
	 * 名称
	 * @return the title
	 */
	public String getTitle() {
		// Fields are public. Reading them directly returns null where this and the other String
		// getters return "".
		return MiscUtil.nullToEmpty(title);
	}

	/**
	 * 名称
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 位置
	 * @return the location
	 */
	public BdLocation getLocation() {
		// Unlike the String getters, location is returned as stored and may be null. Serializing
		// this object also requires location's class to be Serializable.
		return location;
	}

	/**
	 * 位置
	 * @param location the location to set
	 */
	public void setLocation(BdLocation location) {
		this.location = location;
	}

	/**
	 * 城市
	 * @return the city
	 */
	public String getCity() {
		return MiscUtil.nullToEmpty(city);
	}

	/**
	 * 城市
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 创建时间
	 * @return the create_time
	 */
	public String getCreate_time() {
		return MiscUtil.nullToEmpty(create_time);
	}

	/**
	 * 创建时间
	 * @param create_time the create_time to set
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	* 百度云geotable_id
	 * @return the geotable_id
	 */
	public String getGeotable_id() {
		return MiscUtil.nullToEmpty(geotable_id);
	}

	/**
	* 百度云geotable_id
	 * @param geotable_id the geotable_id to set
	 */
	public void setGeotable_id(String geotable_id) {
		this.geotable_id = geotable_id;
	}

	/**
	 * 位置地址
	 * @return the address
	 */
	public String getAddress() {
		return MiscUtil.nullToEmpty(address);
	}

	/**
	 * 位置地址
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 标签
	 * @return the tags
	 */
	public String getTags() {
		return MiscUtil.nullToEmpty(tags);
	}

	/**
	  * 标签
	 * @param tags the tags to set
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * 省份
	 * @return the province
	 */
	public String getProvince() {
		return MiscUtil.nullToEmpty(province);
	}

	/**
	  * 省份
	 * @param province the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 区县
	 * @return the district
	 */
	public String getDistrict() {
		return MiscUtil.nullToEmpty(district);
	}

	/**
	 * 区县
	 * @param district the district to set
	 */
	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * 图标样式ID
	 * @return the icon_style_id
	 */
	public String getIcon_style_id() {
		return MiscUtil.nullToEmpty(icon_style_id);
	}

	/**
	  * 图标样式ID
	 * @param icon_style_id the icon_style_id to set
	 */
	public void setIcon_style_id(String icon_style_id) {
		this.icon_style_id = icon_style_id;
	}

	/**
	 * 电话
	 * @return the phone
	 */
	public String getPhone() {
		return MiscUtil.nullToEmpty(phone);
	}

	/**
	 * 电话
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * UID
	 * @return the uid
	 */
	public String getUid() {
		return MiscUtil.nullToEmpty(uid);
	}

	/**
	  * UID
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 坐标类型
	 * @return the coord_type
	 */
	public String getCoord_type() {
		return MiscUtil.nullToEmpty(coord_type);
	}

	/**
	  * 坐标类型
	 * @param coord_type the coord_type to set
	 */
	public void setCoord_type(String coord_type) {
		this.coord_type = coord_type;
	}

	/**
	 * 类型 0点位
	 * @return the type
	 */
	public String getType() {
		return MiscUtil.nullToEmpty(type);
	}

	/**
	  * 类型 0点位
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 距离
	 * @return the distance
	 */
	public String getDistance() {
		// Distance is a String. Parsing it as a number fails on the "" this getter returns for
		// null, so check for empty first.
		return MiscUtil.nullToEmpty(distance);
	}

	/**
	 * 距离
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 权重
	 * @return the weight
	 */
	public String getWeight() {
		// Weight is also a String. Ordering by it as text puts "10" before "9", so parse it before
		// comparing.
		return MiscUtil.nullToEmpty(weight);
	}

	/**
	 * 权重
	 * @param weight the weight to set
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * 返回坐标图标
	 * @return the iconID
	 */
	public int getIconID() {
		// 0 when never set, including after the full constructor.
		return iconID;
	}

	/**
	 * 设置坐标图标
	 * @param iconID the iconID to set
	 */
	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	@Override
	public String toString() {
		// iconID is left out of this output.
		return "BaiDuPointInfo [title=" + title + ", location=" + location + ", city=" + city + ", create_time=" + create_time + ", geotable_id=" + geotable_id + ", address=" + address + ", tags=" + tags + ", province="
				+ province + ", district=" + district + ", icon_style_id=" + icon_style_id + ", phone=" + phone + ", uid=" + uid + ", coord_type=" + coord_type + ", type=" + type + ", distance=" + distance + ", weight="
				+ weight + "]";
	}
}
