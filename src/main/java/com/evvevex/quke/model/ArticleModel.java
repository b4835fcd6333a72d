package com.evvevex.quke.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post in a group (api/article/list, send, delete). Serializable, because it is passed to
 * the article and comment screens in an Intent.
 */
public class ArticleModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long tid;
	private Long fkUserTid;
	private String fkUserName;
	private String fkUserAvatar;
	private String content;
	private String createTime;
	private List<String> urlList; // 图片地址

	/**
	 * Client-side only: whether the image grid shows all pictures.
	 */
	public boolean isShowAll;

	public Long getTid() {
		return tid;
	}
	public Long getFkUserTid() {
		return fkUserTid;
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
	public List<String> getUrlList() {
		return urlList;
	}
}
