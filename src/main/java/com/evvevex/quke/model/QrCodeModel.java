/*
 * Gives the poster's size, background, name box and QR code place and size. To fit a view of
 * another size, scale every coordinate by viewWidth / width; for example, a 1080 view over a 540
 * poster doubles each one.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Layout of the invitation poster (api/qrCode/inviteCode), in the poster's own pixels.
 */
public class QrCodeModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer width;
	private Integer height;
	private String imageUrl; // 背景图
	/**
	 * The name box runs from (nameBeginX, nameBeginY) to (nameEndX, nameEndY); begin 100,200 and
	 * end 500,260 give a box 400 wide and 60 high.
	 */
	private Integer nameBeginX;
	private Integer nameBeginY;
	private Integer nameEndX;
	private Integer nameEndY;
	private String nameColor; // 不带'#'
	private Integer qrPositionX;
	private Integer qrPositionY;
	private Integer qrCodeSize;
	private String qrCodeUrl;

	public Integer getWidth() {
		return width;
	}
	public Integer getHeight() {
		return height;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public Integer getNameBeginX() {
		return nameBeginX;
	}
	public Integer getNameBeginY() {
		return nameBeginY;
	}
	public Integer getNameEndX() {
		return nameEndX;
	}
	public Integer getNameEndY() {
		return nameEndY;
	}
	public String getNameColor() {
		return nameColor;
	}
	public Integer getQrPositionX() {
		return qrPositionX;
	}
	public Integer getQrPositionY() {
		return qrPositionY;
	}
	public Integer getQrCodeSize() {
		return qrCodeSize;
	}
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}
}
