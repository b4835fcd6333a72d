/*
 * Gson maps a configuration JSON object onto this class, binding each private field by
 * @SerializedName to a literal key, so dotted keys such as home.recommend.bg.img are read as
 * single flat names, not as nested objects. The values fall into groups: DictModel lists for
 * categories and banners, web page addresses, ad display settings and a version.ad block, all
 * other values kept as Strings. Each field has a plain getter and setter with no checks, so a key
 * absent from the JSON leaves its field null.
 */
package com.evvevex.quke.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigModel
{
    /**
     * The Java field name can change freely; only the annotation string decides which JSON key is
     * read and written, so editing that string stops the field from matching the incoming JSON.
     */
    @SerializedName("home.recommend.bg.img")
    private String homeRecommendBgImg;

    @SerializedName("version.ios.downlink")
    private String versionIosDownlink;

    /**
     * The four list fields each hold DictModel entries built from a JSON array; a missing key
     * leaves the list null rather than empty, so callers must check before iterating.
     */
    @SerializedName("categorys")
    private List<DictModel> categorys;
    @SerializedName("homeCategorys")
    private List<DictModel> homeCategorys;
    @SerializedName("homeBanners")
    private List<DictModel> homeBanners;

    @SerializedName("foundBanners")
    private List<DictModel> foundBanners;

    @SerializedName("me.vip.tips")
    private String meVipTips;
    @SerializedName("me.invite.tips")
    private String meInviteTips;
    
    @SerializedName("fantuan.guide")
    private String fantuanGuide;

    /**
     * Each web.* key carries one page address as a plain String; nothing here checks that the
     * value is a well-formed URL.
     */
    @SerializedName("web.eula.url")
    private String webEulaUrl;

    @SerializedName("privacy.policy")
    private String privacyPolicy;

    @SerializedName("web.privacy.url")
    private String webPrivacyUrl;

    @SerializedName("web.aboutus.url")
    private String webAboutusUrl;

    @SerializedName("web.qrguide.url")
    private String webQrguideUrl;

    @SerializedName("web.feedback.url")
    private String webFeedbackUrl;

    @SerializedName("web.help.url")
    private String webHelpUrl;
    
    @SerializedName("web.promo.url")
    private String webPromoUrl;
    
    /**
     * The annotation key and the field name are spelled differently here, so anything that looks
     * this entry up by JSON key must use the annotation string, not the field name.
     */
    @SerializedName("web.invateft.url")
    private String webInviteftUrl;
    


    /**
     * The ad interval, show, start and end values are all kept as raw Strings; this class does no
     * parsing into numbers or dates, so a non-numeric value is stored as is.
     */
    @SerializedName("ad.interval")
    private String adInterva;

    @SerializedName("ad.imageUrl")
    private String adImageUrl;

    @SerializedName("ad.link")
    private String adLink;

    @SerializedName("ad.showTime")
    private String adShowTime;

    @SerializedName("ad.startTime")
    private String adStartTime;

    @SerializedName("ad.endTime")
    private String adEndTime;

    /**
     * The version.ad keys form a group of current, minimum and maximum version strings plus a
     * download link, content and message. Because versions stay Strings, comparing them as text
     * would place "10" before "9", so any numeric comparison has to parse them first.
     */
    @SerializedName("version.ad.curVersion")
    private String versionAdCurVersion;
    @SerializedName("version.ad.minVersion")
    private String versionAdMinVersion;
    @SerializedName("version.ad.maxVersion")
    private String versionAdMaxVersion;
    @SerializedName("version.ad.downlink")
    private String versionAdDownlink;
    @SerializedName("version.ad.content")
    private String versionAdContent;
    @SerializedName("version.ad.message")
    private String versionAdMessage;


    /**
     * Accessors come in get/set pairs that only read or assign their field, with no validation and
     * no defaults, so a stored null stays null.
     */
    public String getVersionIosDownlink() {
        return versionIosDownlink;
    }

    public void setVersionIosDownlink(String versionIosDownlink) {
        this.versionIosDownlink = versionIosDownlink;
    }

    public String getAdShowTime() {
        return adShowTime;
    }

    public void setAdShowTime(String adShowTime) {
        this.adShowTime = adShowTime;
    }

    public String getAdEndTime() {
        return adEndTime;
    }

    public void setAdEndTime(String adEndTime) {
        this.adEndTime = adEndTime;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public void setAdStartTime(String adStartTime) {
        this.adStartTime = adStartTime;
    }

    public String getVersionAdMaxVersion() {
        return versionAdMaxVersion;
    }

    public void setVersionAdMaxVersion(String versionAdMaxVersion) {
        this.versionAdMaxVersion = versionAdMaxVersion;
    }

    public String getVersionAdMinVersion() {
        return versionAdMinVersion;
    }

    public void setVersionAdMinVersion(String versionAdMinVersion) {
        this.versionAdMinVersion = versionAdMinVersion;
    }

    public String getAdInterva() {
        return adInterva;
    }

    public void setAdInterva(String adInterva) {
        this.adInterva = adInterva;
    }

    public String getVersionAdDownlink() {
        return versionAdDownlink;
    }

    public void setVersionAdDownlink(String versionAdDownlink) {
        this.versionAdDownlink = versionAdDownlink;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getVersionAdContent() {
        return versionAdContent;
    }

    public void setVersionAdContent(String versionAdContent) {
        this.versionAdContent = versionAdContent;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getVersionAdCurVersion() {
        return versionAdCurVersion;
    }

    public void setVersionAdCurVersion(String versionAdCurVersion) {
        this.versionAdCurVersion = versionAdCurVersion;
    }

    public String getVersionAdMessage() {
        return versionAdMessage;
    }

    public void setVersionAdMessage(String versionAdMessage) {
        this.versionAdMessage = versionAdMessage;
    }

    public String getWebEulaUrl() {
        return webEulaUrl;
    }

    public void setWebEulaUrl(String webEulaUrl) {
        this.webEulaUrl = webEulaUrl;
    }

    public String getWebPrivacyUrl() {
        return webPrivacyUrl;
    }

    public void setWebPrivacyUrl(String webPrivacyUrl) {
        this.webPrivacyUrl = webPrivacyUrl;
    }

    public String getWebAboutusUrl() {
        return webAboutusUrl;
    }

    public void setWebAboutusUrl(String webAboutusUrl) {
        this.webAboutusUrl = webAboutusUrl;
    }

    public String getWebQrguideUrl() {
        return webQrguideUrl;
    }

    public void setWebQrguideUrl(String webQrguideUrl) {
        this.webQrguideUrl = webQrguideUrl;
    }

    public String getWebFeedbackUrl() {
        return webFeedbackUrl;
    }

    public void setWebFeedbackUrl(String webFeedbackUrl) {
        this.webFeedbackUrl = webFeedbackUrl;
    }

    public String getWebHelpUrl() {
        return webHelpUrl;
    }

    public void setWebHelpUrl(String webHelpUrl) {
        this.webHelpUrl = webHelpUrl;
    }

    public String getWebPromoUrl() {
        return webPromoUrl;
    }

    public void setWebPromoUrl(String webPromoUrl) {
        this.webPromoUrl = webPromoUrl;
    }

    public String getWebInviteftUrl() {
        return webInviteftUrl;
    }

    public void setWebInviteftUrl(String webInviteftUrl) {
        this.webInviteftUrl = webInviteftUrl;
    }
    
    

    /**
     * fantuanGuide, like the me.* tips, is plain text returned exactly as set, and its setter
     * accepts null or empty values without complaint.
     */
    public String getFantuanGuide() {
		return fantuanGuide;
	}

	public void setFantuanGuide(String fantuanGuide) {
		this.fantuanGuide = fantuanGuide;
	}

	public String getMeInviteTips() {
        return meInviteTips;
    }

    public void setMeInviteTips(String meInviteTips) {
        this.meInviteTips = meInviteTips;
    }

    public String getMeVipTips() {
        return meVipTips;
    }

    public void setMeVipTips(String meVipTips) {
        this.meVipTips = meVipTips;
    }

    /**
     * The list getters return the held reference itself, so adding to or clearing a returned list
     * changes this config's own list too.
     */
    public List<DictModel> getFoundBanners() {
        return foundBanners;
    }

    public void setFoundBanners(List<DictModel> foundBanners) {
        this.foundBanners = foundBanners;
    }

    public List<DictModel> getHomeBanners() {
        return homeBanners;
    }

    public void setHomeBanners(List<DictModel> homeBanners) {
        this.homeBanners = homeBanners;
    }

    public List<DictModel> getHomeCategorys() {
        return homeCategorys;
    }

    public void setHomeCategorys(List<DictModel> homeCategorys) {
        this.homeCategorys = homeCategorys;
    }

    public List<DictModel> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<DictModel> categorys) {
        this.categorys = categorys;
    }

    public String getHomeRecommendBgImg() {
        return homeRecommendBgImg;
    }

    public void setHomeRecommendBgImg(String homeRecommendBgImg) {
        this.homeRecommendBgImg = homeRecommendBgImg;
    }
}
