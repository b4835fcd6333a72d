package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Album detail from api/album/info as the single-course screens read it. Serializable,
 * because it is passed on to the video player in an Intent.
 */
public class AlbumInfoModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String subTitle;
	private int duration; // 时长，秒
	private int difLevel; // 难度
	private int leaningCount; // 浏览数
	private int readCount; // 播放数
	private String intro; // html
	private String imageUrl;
	private String steps; // 各阶段开始的秒数，逗号分隔
	private String authorName;
	private String authorIntro;
	private int isExam; // 2有测试

	public String getTitle() {
		return title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public int getDuration() {
		return duration;
	}
	public int getDifLevel() {
		return difLevel;
	}
	public int getLeaningCount() {
		return leaningCount;
	}
	public int getReadCount() {
		return readCount;
	}
	public String getIntro() {
		return intro;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getSteps() {
		return steps;
	}
	public String getAuthorName() {
		return authorName;
	}
	public String getAuthorIntro() {
		return authorIntro;
	}
	public int getIsExam() {
		return isExam;
	}
}
