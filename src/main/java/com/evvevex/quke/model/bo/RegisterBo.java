/*
 * Pairs the user profile with its login token; either can be null if the reply leaves it out.
 */
package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.TokenModel;
import com.evvevex.quke.model.UserModel;

/**
 * Reply of api/user/login and api/user/register.
 */
public class RegisterBo
{
	private UserModel user;
	private TokenModel token;

	public UserModel getUser() {
		return user;
	}
	public TokenModel getToken() {
		return token;
	}
}
