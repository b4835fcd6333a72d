/*
 * Holds one album from the learning record, with its status, test score and learner count.
 */
package com.evvevex.quke.model.bo;

import java.io.Serializable;

/**
 * An album in the user's learning record (api/album/learningRecord).
 */
public class LearnAlbumBo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long tid;
	private String title;
	private String subTitle;
	private Integer type; // 1单课
	private String verticalImageUrl;
	/**
	 * Boxed, so an album without a score can read null rather than 0.
	 */
	private Integer testPoint; // 测试得分
	private Integer learnStatus; // 1开始2学习中3待测试4测试中5完成
	/**
	 * Primitive, unlike the boxed fields above, so a missing count reads 0.
	 */
	private int learningCount;

	public Long getTid() {
		return tid;
	}
	public String getTitle() {
		return title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public Integer getType() {
		return type;
	}
	public String getVerticalImageUrl() {
		return verticalImageUrl;
	}
	public Integer getTestPoint() {
		return testPoint;
	}
	public Integer getLearnStatus() {
		return learnStatus;
	}
	public int getLearningCount() {
		return learningCount;
	}
}
