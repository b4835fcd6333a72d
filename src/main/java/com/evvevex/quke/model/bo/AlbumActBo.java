package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.CatalogModel;
import java.util.List;

/**
 * An album with its catalogs and their acts (api/album/info, as AlbumActivity reads it).
 */
public class AlbumActBo
{
	private AlbumModel album;
	private List<CatalogModel> catalogList;

	public AlbumModel getAlbum() {
		return album;
	}
	public List<CatalogModel> getCatalogList() {
		return catalogList;
	}
}
