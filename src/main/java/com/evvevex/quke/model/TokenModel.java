package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * The login token; a non-empty token means logged in.
 */
public class TokenModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String token;

	public String getToken() {
		return token;
	}
}
