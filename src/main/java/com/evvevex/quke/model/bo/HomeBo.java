package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.AlbumModel;
import com.evvevex.quke.model.DictModel;
import java.util.List;

/**
 * One section of the home list (api/album/homeListV101): its category and albums.
 */
public class HomeBo
{
	private DictModel dictEntity;
	private List<AlbumModel> albumList;

	public DictModel getDictEntity() {
		return dictEntity;
	}
	public List<AlbumModel> getAlbumList() {
		return albumList;
	}
}
