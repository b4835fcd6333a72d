/*
 * Public-field record for an album: counters, media and try-media URL slots numbered one to four,
 * author details, and lookup ids such as fkDictTid and fkSpeakerTid. fkSpeakerTid is held as a
 * String while tid is an int.
 */
package com.evvevex.quke.model;

public class AlbumModel {

    public int tid;
    public String title;
    public String subTitle;
    public String sort;
    public String fkSpeakerTid;

    /**
     * Primitive int fields here, unlike Integer fields such as type or platform, can't hold null,
     * so an unset duration or count reads as 0 rather than as missing.
     */
    public int duration;
    public int tryDuration;
    public Integer type;  // '类型，1长音频，2短音频，4长视频，5短视频',
	public int leaningCount; // '浏览数',
	public int collectionCount;
	public int readCount; // '播放数',
	public int likeCount; //'点赞数',

	public int actCount;
    public String totalPages; // '共多少章',
	public int commentCount;

	public String steps; // '哪些阶段',
    public String stepCount; // '几个阶段',
	public String periods; // '开几期',
    public String timeCount; // '共开多少年',

	public String wordage; // '字数',
	public String notice; // '学习要求',

    public String ageRange;
    public String intendedUser;
    public String checkStatus;
    public String authorName;
    public String authorIntro;
    public String authorImage;

	public String publishTime;
	
	public String imageUrl;
    public String mediaUrl1;
    public String mediaUrl2;
    public String mediaUrl3;
    public String mediaUrl4;

    public String verticalImageUrl;
    public String tryMediaUrl1;
    public String tryMediaUrl2;
    public String tryMediaUrl3;
    public String tryMediaUrl4;

	public int fkDictTid;
	public Integer styleType; //'掌柜风格', 5-默认 6-情绪 7-教育
	public Integer examType;    // 4自我测试 5红包
	public String fkDictName;
	public String intro;

	public int difLevel;
	public String fkSpeakerNickname;
	public int status; // 0上/1下
    public Integer platform;   // '0安卓/1苹果',

}
