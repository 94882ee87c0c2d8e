/*
 * Holds a title, logo and site, with SegsModel grouping three VideoModel lists prefixed m, l and
 * h.
 */
package com.almelix.daydaycook.model;

import java.util.List;

public class MultipleRateModel {


    /**
     * title : 0010-受井水蚀刻的岩石
     * site : 无
     */

    public SegsModel segs;
    public String title;
    public String logo;
    public String site;

    /**
     * A non-static inner class: each instance keeps a hidden reference to a MultipleRateModel and
     * is created with outer.new SegsModel().
     */
    public class SegsModel {
        public List<VideoModel> mVideoUrl;
        public List<VideoModel> lVideoUrl;
        public List<VideoModel> hVideoUrl;

    }

    public class VideoModel {
        /**
         * number : 1
         */

        public String number;
        public String url;
    }
}
