package com.evvevex.quke.model;

import java.io.Serializable;

/**
 * Apart from tid, no field has accessors here. The other fields are set and read only by
 * reflection-based serialization.
 */
public class OrderModel implements Serializable
{
	/**
	 * Keep fixed; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private Long tid;
	private String orderNo; // '订单编号(16位)',
	
    private Integer orderType; // '1掌柜2产品3提问4打赚',
    private Integer payType; // '1支付宝2微信',
    private Integer orderSource;// '0app/1wap/2wx3ios',
    private String sourceCode; // '来源代码',
    private String sourceName; // '来源名称',
    
    private Integer isFree; // '是否免费：0否1是',
    private Long fkProductTid;
    private Long fkUserTid;
    private Long version ; // '乐观锁',
    
    //创建订单->订单创建成功
    private String orderTime;

    //创建订单->订单创建成功->第三方支付完成->状态执行第三方返回的状态
    private String payTime;

    //创建订单->订单创建成功->第三方支付完成打款完成(转存一米粒兑换)
    private String finishTime;

    //创建订单->进入退款申请->申请提交成功后
    private String applyRefundTime;

    //创建订单->进入退款申请->审核成功后->退款完成10个工作日后未处理 自动完成退款->退款完成
    private String refundTime;

    private Integer status; // '订单状态：0订单创建成功，1支付成功',

    private String serialNo;

    private String tradeNo;//'支付平台的交易号',

    //掌柜 -》 多少一人币
    private Integer coin; // '折后现金价格',

    //掌柜 -》 多少米粒 - app只能看到这个了
    private Integer exchange; // '折后米粒价格',

    //掌柜 -》 多少一米粒币 - 但现在只包年
    private Integer pointPrice; // '折后围观价格',

    /**
     * price and iosPrice are Double, while coin, exchange and pointPrice are Integer. Mixing them
     * in arithmetic widens to double.
     */
    private Double price; // '现金',

    //Ios -》 多少一人币
    private Integer iosCoin;

    //Ios -》 多少能用
    private Double iosPrice;

    private Integer accountCheckStatus; //'对账状态：0未对账1平帐2串单3金额不符4多出5少订单', 好的则为平帐
    private String accountCheckMsg;

    private String createTime;

    private String updateTime;

    private Integer delFlag;

	public Long getTid() {
		return tid;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	
	
}
