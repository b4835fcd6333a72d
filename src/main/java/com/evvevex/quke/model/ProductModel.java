/*
 * Describes one product on sale: its id, name, price and a remark.
 */
package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * A product on sale (api/product/list).
 */
public class ProductModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long tid;
	private String productName;
	private String remark; // 原价
	/**
	 * Boxed, so a reply without a price leaves null, and unboxing that would throw.
	 */
	private Double price;

	public Long getTid() {
		return tid;
	}
	public String getProductName() {
		return productName;
	}
	public String getRemark() {
		return remark;
	}
	public Double getPrice() {
		return price;
	}
}
