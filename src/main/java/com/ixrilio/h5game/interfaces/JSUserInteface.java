package com.ixrilio.h5game.interfaces;

/**
 * Login, registration, logout and stored-account hooks that the platform side implements.
 */
public interface JSUserInteface {

	/**
	 * 平台登录接口
	 * @param role_id
	 */
	void login(String role_id);

	/**
	 * 平台注册接口
	 * @param role_id
	 */
	void register(String role_id);
	
	/**
	 * 平台登出接口
	 */
	void logout();	
	
	/**
	 * 检查帐号信息
	 */
	String checkAccount();
	
	/**
	 * 保存帐号信息
	 * @param account
	 */
	void saveAccount(String account);
	
	/**
	 * 获取设备码
	 */
	String getDeviceCode();
}
