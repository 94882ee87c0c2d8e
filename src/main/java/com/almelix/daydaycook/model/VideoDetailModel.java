/*
 * Serializable holder for one video's detail page: play url and length, click count, catalog name,
 * description, cover image url, source, title, a favorite flag and the related videos list.
 * Fastjson or Gson fill the public fields directly by name, so field names must match the reply
 * keys. The only behaviour is a debug toString.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

//app视频详情Model
public class VideoDetailModel implements Serializable{

    /**
     * "videoLength": "4'56\"",
     * "clickCount": 178,
     * "videoUrl": "...mp4",
     * "multipleRateUrl": [{"catalogType":"7","height":580,"width":814,"videoUrl":"...flv"},
     * "catalogName": "蔬菜类",
     * "description": "菠菜要这样吃",
     * "indexUrl": "...jpg",
     * "relatedVideos": [{"videoId":13,"indexUrl":"...jpg","title":"视频菜_5"},
     * "videoId": 47,
     * "source": {"icon":"...jpg","nickName":"..."},
     * "title": "菠菜要这样吃",
     * "isFavorite": true
     */
    public String videoLength;
    public int clickCount;
    public String videoUrl;
    public String multipleRateUrl;//播放清晰度
    public String catalogName;
    public String description;
    public String indexUrl;
    public int videoId;
    public SourceModel source;
    public String title;
    public boolean isFavorite; //是否添加收藏
    public List<RelatedVideoModel> relatedVideos;

    @Override
    public String toString() {
        // Builds a one-line debug string. It leaves out catalogName and relatedVideos, and prints
        // source through that object's own toString.
        return "VideoDetailModel{" +
                "videoLength='" + videoLength + '\'' +
                ", clickCount=" + clickCount +
                ", videoUrl='" + videoUrl + '\'' +
                ", multipleRateUrl='" + multipleRateUrl + '\'' +
                ", description='" + description + '\'' +
                ", indexUrl='" + indexUrl + '\'' +
                ", videoId=" + videoId +
                ", source=" + source.toString() +
                ", title='" + title + '\'' +
                ", isFavorite=" + isFavorite +
                '}';
    }
}
