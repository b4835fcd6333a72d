package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.DictModel;

/**
 * One row of the home list: a section header (dictModel) or an album of that section.
 */
public class HomeAlbumVo
{
	private DictModel dictModel;
	private AlbumModel albumModel;

	public DictModel getDictModel() {
		return dictModel;
	}
	public void setDictModel(DictModel dictModel) {
		this.dictModel = dictModel;
	}
	public AlbumModel getAlbumModel() {
		return albumModel;
	}
	public void setAlbumModel(AlbumModel albumModel) {
		this.albumModel = albumModel;
	}
}
