/*
 * Maps the home page reply into three lists: banners, recommended albums and categories. Gson
 * leaves a list null when the reply leaves out its key, so check each list before iterating.
 */
package com.evvevex.quke.model;

import java.util.List;

/**
 * The course home page (api/album/home), also cached as JSON under "M6_<limit>_<page>_<level>".
 * The nested beans are static so that Gson can build them.
 */
public class HomeModel {

    private List<BannersBean> banners;

    /**
     * The field name keeps the reply's spelling, recommond, because Gson matches keys by field
     * name; renaming the field would stop this list from being filled.
     */
    private List<RecommondBean> recommond;

    private List<CategorysBean> categorys;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public List<RecommondBean> getRecommond() {
        return recommond;
    }

    public List<CategorysBean> getCategorys() {
        return categorys;
    }

    public static class BannersBean {
        private String value; // 图片地址
        private String extendData; // {"op":"jump","view":...}

        public String getValue() {
            return value;
        }

        public String getExtendData() {
            return extendData;
        }
    }

    /**
     * A recommended album.
     */
    public static class RecommondBean {
        private int tid;
        private String title;
        private int type; // 1单课
        private int readCount;
        private int difLevel;
        /**
         * Arrives as a string of seconds, unlike AlbumInfoModel's int, so parse it before any
         * arithmetic; for example "90" gives 90, shown as 1:30.
         */
        private String duration; // 秒
        private String imageUrl;

        public int getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getDifLevel() {
            return difLevel;
        }

        public String getDuration() {
            return duration;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * A category, as a tid and display name pair.
     */
    public static class CategorysBean {
        private int tid;
        private String name;

        public int getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }
    }
}
