/*
 * Gathers the discover page's banners, recommended groups, hot articles and rankings. The
 * recommend and hot lists have setters, so they can be replaced without building a new page
 * object.
 */
package com.evvevex.quke.model.bo;

import com.evvevex.quke.model.DictModel;
import com.evvevex.quke.model.HotArticleModel;
import com.evvevex.quke.model.RankModel;
import com.evvevex.quke.model.RecommendModel;
import java.util.List;

/**
 * The discover page (api/found/home).
 */
public class FoundHomeBo
{
	/**
	 * Banners come as DictModel entries, not as HomeModel's banner beans.
	 */
	private List<DictModel> banners;
	private List<RecommendModel> recommendList;
	private List<HotArticleModel> hotList;
	private List<RankModel> rankList;

	public List<DictModel> getBanners() {
		return banners;
	}
	public List<RecommendModel> getRecommendList() {
		return recommendList;
	}
	public void setRecommendList(List<RecommendModel> recommendList) {
		this.recommendList = recommendList;
	}
	public List<HotArticleModel> getHotList() {
		return hotList;
	}
	public void setHotList(List<HotArticleModel> hotList) {
		this.hotList = hotList;
	}
	public List<RankModel> getRankList() {
		return rankList;
	}
}
