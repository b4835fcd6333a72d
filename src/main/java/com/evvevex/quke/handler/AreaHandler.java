/*
 * Holds a fixed, sorted table of dialling regions and tracks which one is currently chosen, all
 * through static state shared by every caller in the process. A static initializer fills the list
 * once when the class is loaded and then sorts it, so every lookup sees the sorted order rather
 * than the order the entries were added. getDefaultSelectedAreaBean lazily picks the region
 * flagged by isDomestic and caches it, onRegionSelected replaces that cached choice, and
 * getRegionList and getRegionByName read the same shared list. There is no per-instance state; the
 * selection persists until it is overwritten or the class is unloaded.
 */
package com.evvevex.quke.handler;

import android.text.TextUtils;

import com.evvevex.quke.bean.AreaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility with only static members; nothing in the shown code needs an instance, so all callers
 * share one region list and one current selection.
 */
public class AreaHandler {

    /**
     * Current selection shared by all callers. It stays null until getDefaultSelectedAreaBean
     * finds a flagged region or onRegionSelected stores one, and it can be reset to null by
     * passing null to onRegionSelected.
     */
    private static AreaBean mCurrentRegion;
    /**
     * The single list backing every method. It is final, but the list itself is mutable and is
     * handed out directly by getRegionList, so any change a caller makes is seen by later default
     * and name lookups.
     */
    private static final List<AreaBean> sRegions = new ArrayList<>();


    static {
        // Entries are added in any order; the sort at the end of this block fixes the final order,
        // so a new entry can go anywhere here. Because entries are added, the list is never empty
        // after class loading, which the fallback to index 0 relies on.
        sRegions.add(new AreaBean("安道尔", "+376", "ADE", false));
        sRegions.add(new AreaBean("奥地利", "+43", "ADL", false));
        sRegions.add(new AreaBean("澳大利亚", "+61", "ADLY", false));
        sRegions.add(new AreaBean("阿尔巴尼亚", "+355", "AEBNY", false));
        sRegions.add(new AreaBean("阿尔及利亚", "+213", "AEJLY", false));
        sRegions.add(new AreaBean("爱尔兰", "+353", "AEL", false));
        sRegions.add(new AreaBean("阿富汗", "+93", "AFH", false));
        sRegions.add(new AreaBean("安圭拉", "+1264", "AGL", false));
        sRegions.add(new AreaBean("安哥拉", "+244", "AGL", false));
        sRegions.add(new AreaBean("阿根廷", "+54", "AGT", false));
        sRegions.add(new AreaBean("埃及", "+20", "AJ", false));
        sRegions.add(new AreaBean("阿鲁巴", "+297", "ALB", false));
        sRegions.add(new AreaBean("阿拉伯撒哈拉民主共和国", "+210", "ALBSHLMZGHG", false));
        sRegions.add(new AreaBean("阿联酋", "+971", "ALQ", false));
        sRegions.add(new AreaBean("阿曼", "+968", "AM", false));
        sRegions.add(new AreaBean("阿塞拜疆", "+994", "ASBJ", false));
        sRegions.add(new AreaBean("埃塞俄比亚", "+251", "ASEBY", false));
        sRegions.add(new AreaBean("爱沙尼亚", "+372", "ASNY", false));
        sRegions.add(new AreaBean("阿森松岛", "+247", "ASSD", false));
        sRegions.add(new AreaBean("安提瓜和巴布达", "+1268", "ATGHBBD", false));
        sRegions.add(new AreaBean("巴巴多斯", "+1246", "BBDS", false));
        sRegions.add(new AreaBean("巴布亚新几内亚", "+675", "BBYXJNY", false));
        sRegions.add(new AreaBean("博茨瓦纳", "+267", "BCWN", false));
        sRegions.add(new AreaBean("冰岛", "+354", "BD", false));
        sRegions.add(new AreaBean("不丹", "+975", "BD", false));
        sRegions.add(new AreaBean("波多黎各", "+1787", "BDLG", false));
        sRegions.add(new AreaBean("波多黎各", "+1939", "BDLG", false));
        sRegions.add(new AreaBean("白俄罗斯", "+375", "BELS", false));
        sRegions.add(new AreaBean("巴哈马", "+1242", "BHM", false));
        sRegions.add(new AreaBean("保加利亚", "+359", "BJLY", false));
        sRegions.add(new AreaBean("布基纳法索", "+226", "BJNFS", false));
        sRegions.add(new AreaBean("巴基斯坦", "+92", "BJST", false));
        sRegions.add(new AreaBean("波兰", "+48", "BL", false));
        sRegions.add(new AreaBean("巴林", "+973", "BL", false));
        sRegions.add(new AreaBean("布隆迪", "+257", "BLD", false));
        sRegions.add(new AreaBean("巴拉圭", "+595", "BLG", false));
        sRegions.add(new AreaBean("比利时", "+32", "BLS", false));
        sRegions.add(new AreaBean("巴勒斯坦", "+970", "BLST", false));
        sRegions.add(new AreaBean("玻利维亚", "+591", "BLWY", false));
        sRegions.add(new AreaBean("伯利兹", "+501", "BLZ", false));
        sRegions.add(new AreaBean("百慕大", "+1441", "BMD", false));
        sRegions.add(new AreaBean("北马里亚纳群岛", "+1670", "BMLYNQD", false));
        sRegions.add(new AreaBean("贝宁", "+229", "BN", false));
        sRegions.add(new AreaBean("巴拿马", "+507", "BNM", false));
        sRegions.add(new AreaBean("波斯尼亚和黑塞哥维那", "+387", "BSNYHHSGWN", false));
        sRegions.add(new AreaBean("巴西", "+55", "BX", false));
        sRegions.add(new AreaBean("赤道几内亚", "+240", "CDJNY", false));
        sRegions.add(new AreaBean("朝鲜", "+850", "CX", false));
        sRegions.add(new AreaBean("东帝汶", "+670", "DDW", false));
        sRegions.add(new AreaBean("多哥", "+228", "DG", false));
        sRegions.add(new AreaBean("德国", "+49", "DG", false));
        sRegions.add(new AreaBean("迪戈加西亚岛", "+246", "DGJXYD", false));
        sRegions.add(new AreaBean("韩国", "+82", "HG", false));
        sRegions.add(new AreaBean("丹麦", "+45", "DM", false));
        sRegions.add(new AreaBean("多米尼加", "+1809", "DMNJ", false));
        sRegions.add(new AreaBean("多米尼克", "+1767", "DMNK", false));
        sRegions.add(new AreaBean("厄瓜多尔", "+593", "EGDE", false));
        sRegions.add(new AreaBean("俄罗斯", "+7", "ELS", false));
        sRegions.add(new AreaBean("厄立特里亚", "+291", "ELTLY", false));
        sRegions.add(new AreaBean("梵蒂冈", "+379", "FDG", false));
        sRegions.add(new AreaBean("佛得角", "+238", "FDJ", false));
        sRegions.add(new AreaBean("法国", "+33", "FG", false));
        sRegions.add(new AreaBean("斐济", "+679", "FJ", false));
        sRegions.add(new AreaBean("福克兰群岛", "+500", "FKLQD", false));
        sRegions.add(new AreaBean("芬兰", "+358", "FL", false));
        sRegions.add(new AreaBean("菲律宾", "+63", "FLB", false));
        sRegions.add(new AreaBean("法罗群岛", "+298", "FLQD", false));
        sRegions.add(new AreaBean("法属波利尼西亚", "+689", "FSBLNXY", false));
        sRegions.add(new AreaBean("法属圭亚那", "+594", "FSGYN", false));
        sRegions.add(new AreaBean("古巴", "+53", "GB", false));
        sRegions.add(new AreaBean("冈比亚", "+220", "GBY", false));
        sRegions.add(new AreaBean("关岛", "+1671", "GD", false));
        sRegions.add(new AreaBean("瓜德罗普", "+590", "GDLP", false));
        sRegions.add(new AreaBean("刚果（布）", "+242", "GGB", false));
        sRegions.add(new AreaBean("刚果（金）", "+243", "GGJ", false));
        sRegions.add(new AreaBean("哥伦比亚", "+57", "GLBY", false));
        sRegions.add(new AreaBean("格鲁吉亚", "+995", "GLJY", false));
        sRegions.add(new AreaBean("格陵兰", "+299", "GLL", false));
        sRegions.add(new AreaBean("格林纳达", "+1473", "GLND", false));
        sRegions.add(new AreaBean("哥斯达黎加", "+506", "GSDLJ", false));
        sRegions.add(new AreaBean("圭亚那", "+592", "GYN", false));
        sRegions.add(new AreaBean("海地", "+509", "HD", false));
        sRegions.add(new AreaBean("洪都拉斯", "+504", "HDLS", false));
        sRegions.add(new AreaBean("荷兰", "+31", "HL", false));
        sRegions.add(new AreaBean("黑山", "+382", "HS", false));
        sRegions.add(new AreaBean("哈萨克斯坦", "+7", "HSKST", false));
        sRegions.add(new AreaBean("荷属圣马丁", "+1721", "HSSMD", false));
        sRegions.add(new AreaBean("津巴布韦", "+263", "JBBW", false));
        sRegions.add(new AreaBean("吉布提", "+253", "JBT", false));
        sRegions.add(new AreaBean("吉尔吉斯斯坦", "+996", "JEJSST", false));
        sRegions.add(new AreaBean("捷克", "+420", "JK", false));
        sRegions.add(new AreaBean("基里巴斯，吉尔伯特群岛", "+686", "JLBSJEBTQD", false));
        sRegions.add(new AreaBean("加纳", "+233", "JN", false));
        sRegions.add(new AreaBean("加拿大", "+1", "JND", false));
        sRegions.add(new AreaBean("几内亚", "+224", "JNY", false));
        sRegions.add(new AreaBean("几内亚比绍", "+245", "JNYBS", false));
        sRegions.add(new AreaBean("加蓬", "+241", "JP", false));
        sRegions.add(new AreaBean("柬埔寨", "+855", "JPZ", false));
        sRegions.add(new AreaBean("库克群岛", "+682", "KKQD", false));
        sRegions.add(new AreaBean("克罗地亚", "+385", "KLDY", false));
        sRegions.add(new AreaBean("喀麦隆", "+237", "KML", false));
        sRegions.add(new AreaBean("科摩罗", "+269", "KML", false));
        sRegions.add(new AreaBean("开曼群岛", "+1345", "KMQD", false));
        sRegions.add(new AreaBean("肯尼亚", "+254", "KNY", false));
        sRegions.add(new AreaBean("科索沃", "+384", "KSW", false));
        sRegions.add(new AreaBean("科特迪瓦", "+225", "KTDW", false));
        sRegions.add(new AreaBean("卡塔尔", "+974", "KTE", false));
        sRegions.add(new AreaBean("科威特", "+965", "KWT", false));
        sRegions.add(new AreaBean("利比里亚", "+231", "LBLY", false));
        sRegions.add(new AreaBean("黎巴嫩", "+961", "LBN", false));
        sRegions.add(new AreaBean("利比亚", "+218", "LBY", false));
        sRegions.add(new AreaBean("罗马尼亚", "+40", "LMNY", false));
        sRegions.add(new AreaBean("留尼汪和马约特", "+262", "LNWHMYT", false));
        sRegions.add(new AreaBean("卢森堡", "+352", "LSB", false));
        sRegions.add(new AreaBean("莱索托", "+266", "LST", false));
        sRegions.add(new AreaBean("立陶宛", "+370", "LTW", false));
        sRegions.add(new AreaBean("拉脱维亚", "+371", "LTWY", false));
        sRegions.add(new AreaBean("老挝", "+856", "LW", false));
        sRegions.add(new AreaBean("卢旺达", "+250", "LWD", false));
        sRegions.add(new AreaBean("列支敦士登", "+423", "LZDSD", false));
        sRegions.add(new AreaBean("缅甸", "+95", "MD", false));
        sRegions.add(new AreaBean("马达加斯加", "+261", "MDJSJ", false));
        sRegions.add(new AreaBean("马尔代夫", "+960", "MEDF", false));
        sRegions.add(new AreaBean("摩尔多瓦", "+373", "MEDW", false));
        sRegions.add(new AreaBean("马耳他", "+356", "MET", false));
        sRegions.add(new AreaBean("美国", "+1", "MG", false));
        sRegions.add(new AreaBean("蒙古", "+976", "MG", false));
        sRegions.add(new AreaBean("孟加拉国", "+880", "MJLG", false));
        sRegions.add(new AreaBean("密克罗尼西亚联邦", "+691", "MKLNXYLB", false));
        sRegions.add(new AreaBean("马里", "+223", "ML", false));
        sRegions.add(new AreaBean("秘鲁", "+51", "ML", false));
        sRegions.add(new AreaBean("摩洛哥", "+212", "MLG", false));
        sRegions.add(new AreaBean("毛里求斯", "+230", "MLQS", false));
        sRegions.add(new AreaBean("毛里塔尼亚", "+222", "MLTNY", false));
        sRegions.add(new AreaBean("马拉维", "+265", "MLW", false));
        sRegions.add(new AreaBean("马来西亚", "+60", "MLXY", false));
        sRegions.add(new AreaBean("摩纳哥", "+377", "MNG", false));
        sRegions.add(new AreaBean("马其顿", "+389", "MQD", false));
        sRegions.add(new AreaBean("莫桑比克", "+258", "MSBK", false));
        sRegions.add(new AreaBean("马绍尔群岛", "+692", "MSEQD", false));
        sRegions.add(new AreaBean("美属萨摩亚", "+1684", "MSSMY", false));
        sRegions.add(new AreaBean("美属维尔京群岛", "+1340", "MSWEJQD", false));
        sRegions.add(new AreaBean("马提尼克", "+596", "MTNK", false));
        sRegions.add(new AreaBean("蒙特塞拉特", "+1664", "MTSLT", false));
        sRegions.add(new AreaBean("墨西哥", "+52", "MXG", false));
        sRegions.add(new AreaBean("纽埃", "+683", "NA", false));
        sRegions.add(new AreaBean("尼泊尔", "+977", "NBE", false));
        sRegions.add(new AreaBean("南非", "+27", "NF", false));
        sRegions.add(new AreaBean("尼加拉瓜", "+505", "NJLG", false));
        sRegions.add(new AreaBean("瑙鲁", "+674", "NL", false));
        sRegions.add(new AreaBean("纳米比亚", "+264", "NMBY", false));
        sRegions.add(new AreaBean("尼日尔", "+227", "NRE", false));
        sRegions.add(new AreaBean("尼日利亚", "+234", "NRLY", false));
        sRegions.add(new AreaBean("南苏丹", "+211", "NSD", false));
        sRegions.add(new AreaBean("挪威", "+47", "NW", false));
        sRegions.add(new AreaBean("帕劳", "+680", "PL", false));
        sRegions.add(new AreaBean("葡萄牙", "+351", "PTY", false));
        sRegions.add(new AreaBean("日本", "+81", "RB", false));
        sRegions.add(new AreaBean("瑞典", "+46", "RD", false));
        sRegions.add(new AreaBean("瑞士", "+41", "RS", false));
        sRegions.add(new AreaBean("苏丹", "+249", "SD", false));
        sRegions.add(new AreaBean("圣多美和普林西比", "+239", "SDMHPLXB", false));
        sRegions.add(new AreaBean("萨尔瓦多", "+503", "SEWD", false));
        sRegions.add(new AreaBean("塞尔维亚", "+381", "SEWY", false));
        sRegions.add(new AreaBean("圣赫勒拿", "+290", "SHLN", false));
        sRegions.add(new AreaBean("圣基茨和尼维斯", "+1869", "SJCHNWS", false));
        sRegions.add(new AreaBean("斯洛伐克", "+421", "SLFK", false));
        sRegions.add(new AreaBean("塞拉利昂", "+232", "SLLA", false));
        sRegions.add(new AreaBean("斯里兰卡", "+94", "SLLK", false));
        sRegions.add(new AreaBean("所罗门群岛", "+677", "SLMQD", false));
        sRegions.add(new AreaBean("苏里南", "+597", "SLN", false));
        sRegions.add(new AreaBean("斯洛文尼亚", "+386", "SLWNY", false));
        sRegions.add(new AreaBean("圣卢西亚", "+1758", "SLXY", false));
        sRegions.add(new AreaBean("索马里", "+252", "SML", false));
        sRegions.add(new AreaBean("圣马力诺", "+378", "SMLN", false));
        sRegions.add(new AreaBean("萨摩亚", "+685", "SMY", false));
        sRegions.add(new AreaBean("塞内加尔", "+221", "SNJE", false));
        sRegions.add(new AreaBean("圣皮埃尔和密克隆", "+508", "SPAEHMKL", false));
        sRegions.add(new AreaBean("塞浦路斯", "+357", "SPLS", false));
        sRegions.add(new AreaBean("塞舌尔", "+248", "SSE", false));
        sRegions.add(new AreaBean("沙特阿拉伯", "+966", "STALB", false));
        sRegions.add(new AreaBean("斯威士兰", "+268", "SWSL", false));
        sRegions.add(new AreaBean("圣文森特和格林纳丁斯", "+1784", "SWSTHGLNDS", false));
        sRegions.add(new AreaBean("土耳其", "+90", "TEQ", false));
        sRegions.add(new AreaBean("泰国", "+66", "TG", false));
        sRegions.add(new AreaBean("汤加", "+676", "TJ", false));
        sRegions.add(new AreaBean("塔吉克斯坦", "+992", "TJKST", false));
        sRegions.add(new AreaBean("托克劳", "+690", "TKL", false));
        sRegions.add(new AreaBean("土库曼斯坦", "+993", "TKMST", false));
        sRegions.add(new AreaBean("特克斯和凯科斯群岛", "+1649", "TKSHKKSQD", false));
        sRegions.add(new AreaBean("特立尼达和多巴哥", "+1868", "TLNDHDBG", false));
        sRegions.add(new AreaBean("突尼斯", "+216", "TNS", false));
        sRegions.add(new AreaBean("坦桑尼亚", "+255", "TSNY", false));
        sRegions.add(new AreaBean("图瓦卢，埃利斯群岛", "+688", "TWLALSQD", false));
        sRegions.add(new AreaBean("危地马拉", "+502", "WDML", false));
        sRegions.add(new AreaBean("乌干达", "+256", "WGD", false));
        sRegions.add(new AreaBean("乌克兰", "+380", "WKL", false));
        sRegions.add(new AreaBean("文莱", "+673", "WL", false));
        sRegions.add(new AreaBean("乌拉圭", "+598", "WLG", false));
        sRegions.add(new AreaBean("瓦利斯和富图纳", "+681", "WLSHFTN", false));
        sRegions.add(new AreaBean("瓦努阿图", "+678", "WNAT", false));
        sRegions.add(new AreaBean("委内瑞拉", "+58", "WNRL", false));
        sRegions.add(new AreaBean("乌兹别克斯坦", "+998", "WZBKST", false));
        sRegions.add(new AreaBean("西班牙", "+34", "XBY", false));
        sRegions.add(new AreaBean("新加坡", "+65", "XJP", false));
        sRegions.add(new AreaBean("新喀里多尼亚", "+687", "XKLDNY", false));
        sRegions.add(new AreaBean("希腊", "+30", "XL", false));
        sRegions.add(new AreaBean("叙利亚", "+963", "XLY", false));
        sRegions.add(new AreaBean("新西兰", "+64", "XXL", false));
        sRegions.add(new AreaBean("匈牙利", "+36", "XYL", false));
        sRegions.add(new AreaBean("印度", "+91", "YD", false));
        sRegions.add(new AreaBean("约旦", "+962", "YD", false));
        sRegions.add(new AreaBean("意大利", "+39", "YDL", false));
        sRegions.add(new AreaBean("英国", "+44", "YG", false));
        sRegions.add(new AreaBean("伊朗", "+98", "YL", false));
        sRegions.add(new AreaBean("伊拉克", "+964", "YLK", false));
        sRegions.add(new AreaBean("也门", "+967", "YM", false));
        sRegions.add(new AreaBean("牙买加", "+1876", "YMJ", false));
        sRegions.add(new AreaBean("亚美尼亚", "+374", "YMNY", false));
        sRegions.add(new AreaBean("印度尼西亚", "+62", "YDNXY", false));
        sRegions.add(new AreaBean("越南", "+84", "YN", false));
        sRegions.add(new AreaBean("以色列", "+972", "YSL", false));
        sRegions.add(new AreaBean("英属维尔京群岛", "+1284", "YSWEJQD", false));
        sRegions.add(new AreaBean("直布罗陀", "+350", "ZBLT", false));
        sRegions.add(new AreaBean("赞比亚", "+260", "ZBY", false));
        sRegions.add(new AreaBean("乍得", "+235", "ZD", false));
        sRegions.add(new AreaBean("中非", "+236", "ZF", false));
        sRegions.add(new AreaBean("中国", "+86", "ZG", true));
        sRegions.add(new AreaBean("中国澳门", "+853", "ZGAM", false));
        sRegions.add(new AreaBean("中国台湾", "+886", "ZGTW", false));
        sRegions.add(new AreaBean("中国香港", "+852", "ZGXG", false));
        sRegions.add(new AreaBean("智利", "+56", "ZL", false));

        // Sorting once here, after all additions, means the list never needs sorting again as long
        // as nobody edits it. Index 0 and the winner among duplicate names both depend on this
        // order.
        Collections.sort(sRegions, new Comparator<AreaBean>() {
            @Override
            public int compare(AreaBean lhs, AreaBean rhs) {
                // Primary key is pinyinInitials, compared with String.compareTo, which works
                // character by character by UTF-16 value and is case-sensitive, so a shorter
                // string that is a prefix of a longer one sorts first.
                int compare = lhs.pinyinInitials.compareTo(rhs.pinyinInitials);
                if (compare != 0) {
                    return compare;
                }
                // Tie-break on areaCode, also a plain string comparison, not a numeric one. For
                // example, "+228" sorts before "+49" because '2' is less than '4' at the second
                // character, and "+1787" sorts before "+1939". A return of 0 leaves equal entries
                // in their insertion order, because Collections.sort is stable.
                return lhs.areaCode.compareTo(rhs.areaCode);
            }
        });
    }

    /**
     * Returns the shared list itself, not a copy. Callers that add, remove or reorder entries
     * change what every other method sees, including which entry sits at index 0.
     */
    public static List<AreaBean> getRegionList() {
        return sRegions;
    }

    /**
     * Returns the cached selection if there is one. Otherwise it scans for a region with
     * isDomestic set, caches it, and returns it. If no region is flagged, it returns the first
     * entry of the sorted list.
     */
    public static AreaBean getDefaultSelectedAreaBean() {

        // The scan runs only while nothing is cached. Once a region is cached, later calls return
        // it directly, even if onRegionSelected later stored something else; that stored region is
        // then what comes back.
        if (mCurrentRegion == null) {
            // The loop has no break, so if several regions have isDomestic set, the last one in
            // sorted order is the one kept.
            for (AreaBean region : sRegions) {
                if (region.isDomestic) {
                    mCurrentRegion = region;
                }
            }
        }

        // When no region is flagged, the fallback to index 0 is not cached. Each later call
        // rescans the whole list and returns index 0 again. Index 0 is always present because the
        // static block fills the list, unless a caller has emptied it through getRegionList, in
        // which case get(0) throws IndexOutOfBoundsException.
        return mCurrentRegion != null ? mCurrentRegion : sRegions.get(0);
    }

    /**
     * Linear search for the region whose name equals the argument exactly. It returns null when
     * there is no match or the argument is blank.
     */
    public static AreaBean getRegionByName(String name) {

        // TextUtils.isEmpty is true for both null and a zero-length string, so either returns null
        // without scanning. A string made only of spaces is not empty and is searched for like any
        // other name.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The scan follows the sorted order and returns on the first hit. If two entries share a
        // name, the one that sorted first, which for equal pinyinInitials means the smaller
        // areaCode string, is the only one this method can return.
        for (AreaBean region : sRegions) {
            // The comparison is String.equals on the argument, so it is exact and case-sensitive.
            // Calling equals on the argument rather than on region.name means a region whose name
            // is null just fails to match instead of throwing.
            if (name.equals(region.name)) {
                return region;
            }
        }

        return null;
    }

    /**
     * Overwrites the shared selection that getDefaultSelectedAreaBean returns. The argument is
     * stored as given, with no check that it is in the list. Passing null clears the cache, so the
     * next default lookup scans the list again.
     */
    public static void onRegionSelected(AreaBean region) {
        mCurrentRegion = region;
    }
}
