/*
 * Carries a test's title and its score rate.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Reply of api/album/testLearning.
 */
public class TestResultModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Text, so parse it before use; "1000" is a full score.
	 */
	private String rate; // 千分比，875即87.5%

	public String getTitle() {
		return title;
	}
	public String getRate() {
		return rate;
	}
}
