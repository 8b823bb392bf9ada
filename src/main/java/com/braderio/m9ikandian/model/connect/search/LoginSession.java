/*
 * Holds one shared login state: active, login and pair flags, a timestamp and the login request,
 * plus static codes and a port that are public and writable.
 */
package com.braderio.m9ikandian.model.connect.search;

import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;

public class LoginSession {

	public boolean active;

	public boolean loginOk;

	public boolean pairOk;

	public long timestamp;
	
	public static int codeA = 0x68E3;

	public static int codeB = 0x8E19;

	public static int codeC = 0x525F;

	public static int port = 25852;

	public static LoginSession instance;

	private LoginPacketReq loginRequest;

	public LoginPacketReq getLoginRequest() {
		return loginRequest;
	}

	public void setLoginRequest(LoginPacketReq loginRequest) {
		this.loginRequest = loginRequest;
	}

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static LoginSession getInstance() {
		if (instance == null) {
			instance = new LoginSession();
		}
		return instance;
	}

	private LoginSession() {
		;
	}
	
	public boolean isLoginOk() {
		return loginOk;
	}

	public boolean isPairOk() {
		return pairOk;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
