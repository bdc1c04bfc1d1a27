package com.jalrirex.app.user.api;

/**
 * API URL 常量定义类
 */
public class ApiUrls {

	//第三方账号解除绑定
	public static String THIRD_PARTY_UNBIND_URL = "/api/2/thirdpart/unbind";
	
	//修改用户信息
	public static String PROFILE_CHANGE_URL = "/api/2/profile/change";
	
	//修改城市区域信息
	public static String AREA_UPDATE_URL = "/api/2/area/update";
	
	//获取城市区域信息
	public static String AREA_GET_URL = "/api/2/area/get";
	
	//修改邀请码
	public static String INVITE_CODE_UPDATE_URL = "/api/2/invitecode/update";
	//获取邀请码
	public static String INVITE_CODE_GET_URL = "/api/2/invitecode/get";
	
	//登录时获取图形验证码
	public static String LOGIN_GET_CODE_URL = "/api/2/login/getcode";
	//登录时验证图形验证码
	public static String LOGIN_VERIFICATION_CODE_URL = "/api/2/login/verificationCode";
	
	//登录
	public static String LOGIN_URL = "/api/2/login";
	
	//验证码登录
	public static String LOGIN_CODE_URL = "/api/2/login/codeLogin";
	//注册账户
	public static String REGISTER_URL = "/api/2/register";
	
	//注册账户验证码获取
	public static String REGISTER_GET_CODE_URL = "/api/2/register/getcode";

    //变更用户名
    public static String PROFILE_CHANGE_USERNAME_URL = "/api/2/profile/changeUsername";
	
	//获取用户信息
	public static String PROFILE_INDEX_URL = "/api/2/profile/index";
	
	/** 获取忘记密码短信验证码 */
	public static String FORGET_PASSWORD_GET_CODE_URL = "/api/2/forgetpassword/getcode";
	
	/** 重置密码接口 */
	public static String FORGET_PASSWORD_URL = "/api/2/forgetpassword";
	
	/** 修改密码接口 */
	public static String PROFILE_CHANGE_PASSWORD_URL = "/api/2/profile/changePassword";
	
	/** 协议接口 */
	public static String REGISTER_LICENSE_URL = "/api/2/register/license";
	
	/** 新增地址 */
	public static String ADDRESS_ADD_URL = "/api/2/address/add";
	
	/** 查询地址 */
	public static String ADDRESS_LIST_URL = "/api/2/address/ls";
	
	/** 删除地址 */
	public static String ADDRESS_DELETE_URL = "/api/2/address/delete";
	
	/** 编辑地址 */
	public static String ADDRESS_EDIT_URL = "/api/2/address/edit";
	
	/** 设置默认地址 */
	public static String ADDRESS_SET_DEFAULT_URL = "/api/2/address/setDefault";
	
	/** 头像上传接口 */
	public static String AVATAR_UPLOAD_URL = "/api/2/avatar/upload";
	
	/** 手机验证接口 */
	public static String CERTIFY_MOBILE_URL = "/api/2/certify/mobile";
	
	/** 第三方账号登录接口 */
	public static String THIRD_PARTY_LOGIN_URL = "/api/2/thirdpart/login";
	
	/** 我的马甲列表接口 */
	public static String FAKE_MY_URL = "/api/2/fake/my";
	
	/** 马甲新增接口 */
	public static String FAKE_ADD_URL = "/api/2/fake/add";
	
	/** 马甲修改接口 */
	public static String FAKE_CHANGE_URL = "/api/2/fake/change";
	
	/** 马甲删除接口 */
	public static String FAKE_DELETE_URL = "/api/2/fake/del";
	
	/** 马甲头像获取 */
	public static String FAKE_AVATAR_URL = "/api/2/fake/avatar";
	
	/** 手机号码和用户账号的绑定的检测接口**/
	public static String CHECK_BIND_URL = "/api/2/check/bind";
	
	/** 绑定手机号码接口 **/
	public static String PROFILE_BIND_MOBILE_URL = "/api/2/profile/bindmobile";
	
	/** 第三方账号与用户的检测接口 **/
	public static String CHECK_PLATFORM_USER_URL = "/api/2/check/platformuser";

	/** 绑定第三方账号接口 **/
	public static String THIRD_PARTY_BIND_URL = "/api/2/thirdpart/bind";

}
