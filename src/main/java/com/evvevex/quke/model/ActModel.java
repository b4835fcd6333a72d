/*
 * Public-field record for one act: media and try-media URLs with string durations, a play count, a
 * sort order and Integer flags. fkCatalogTid and fkAlbumTid tie it to its catalog and album, and
 * CatalogModel nests these records in its actList.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

public class ActModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Long tid;

	public String name;

	public String post;

	public String postQr;

	public String coverImg;

	public String mediaUrl;
	
	public String duration;

	public String tryMediaUrl;

	public String tryDuration;

	public Long playCount;
	public Integer sort;
	public Integer type;
	public Integer stypeType;
	public Integer isTry;
	public Integer examType;
	public Integer isFree;
	public Integer status;
	public String publishTime;
	public String remark;
	public Long fkCatalogTid;
	public Long fkAlbumTid;
	public String createTime;
	public String updateTime;
	public Integer delFlag;
}
