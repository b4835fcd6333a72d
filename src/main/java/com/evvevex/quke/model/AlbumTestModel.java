package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * One exam question of api/album/exam: the gesture that answers it and the picture it is
 * asked on.
 */
public class AlbumTestModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int type; // 1单击2长按3左滑4右滑5上滑6下滑
	private String testTitle;
	private String testImageUrl;
	private int imageWidth;
	private int imageHeight;
	private String testTarget; // 'left:top:width:height'，图片像素

	public int getType() {
		return type;
	}
	public String getTestTitle() {
		return testTitle;
	}
	public String getTestImageUrl() {
		return testImageUrl;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public String getTestTarget() {
		return testTarget;
	}
}
