/*
 * Carries one comment as the server sends it. All five fields have getters only, so other code can
 * read them but not change them.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * A comment on an article (api/comment/list, api/comment/send).
 */
public class CommentModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long tid;
	private String fkUserName;
	private String fkUserAvatar;
	private String content;
	private String createTime;

	public Long getTid() {
		return tid;
	}
	public String getFkUserName() {
		return fkUserName;
	}
	public String getFkUserAvatar() {
		return fkUserAvatar;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
}
