package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.ActModel;
import com.evvevex.quke.model.CatalogModel;

/**
 * One row of the album's act list: a catalog section header when actModel is null, else an act.
 */
public class ActVo
{
	private CatalogModel catalogModel;
	private ActModel actModel;

	public CatalogModel getCatalogModel() {
		return catalogModel;
	}
	public void setCatalogModel(CatalogModel catalogModel) {
		this.catalogModel = catalogModel;
	}
	public ActModel getActModel() {
		return actModel;
	}
	public void setActModel(ActModel actModel) {
		this.actModel = actModel;
	}
}
