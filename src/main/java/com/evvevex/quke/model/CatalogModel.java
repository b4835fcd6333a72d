/*
 * Serializable catalog record whose actList nests ActModel entries, so serializing a catalog also
 * serializes every act in that list.
 */
package com.evvevex.quke.model;

import java.io.Serializable;
import java.util.List;

public class CatalogModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public Long tid;
	public String name;
	public Integer count; //集数
	public Integer sort; //排序
	public Long fkAlbumTid; //掌柜TID
	public List<ActModel> actList;
	

	public String createTime;
	public String updateTime;
	public Integer delFlag;

}
