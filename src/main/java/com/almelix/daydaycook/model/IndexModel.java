package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * description ：The access page model is deprecated
 */
@Deprecated
public class IndexModel implements Serializable {

    /**
     * id : 527815664
     * title : 黑椒牛肉粥暖暖胃
     * maketime : 20分钟
     * taste : 咸
     * technology : 煮
     * description : 鲜味十足的持鲜牛肉粥开胃暖胃，搭配萝卜干用来下粥，一定很赞哈。荷包蛋是看起来更丰盛一点。
     * clickCount : 1131
     * lable : 牛肉
     * shareCount : 724
     * categoryID : 666
     * content : null
     * loadContent : 578787
     * createDate : 1480821773691
     * modifyDate : 1480821790777
     */

    public int id;
    public String title;
    public String maketime;
    public String taste;
    public String technology;
    public String description;
    public int clickCount;
    public String lable;
    public String imageUrl;
    public String detailsUrl;
    public String indexUrl;
    public String name;

    public String shareUrl;
    public int shareCount;
    public String categoryID;
    public String content;
    public String url;
    public String loadContent;

    public String ename;
    public String releaseDate;

    /**
     * Boxed Long, so either field may be null when the key is missing.
     */
    public Long createDate;
    public Long modifyDate;
    /**
     * Defaults to 0 and is not set anywhere in this class.
     */
    public int itemHight = 0;

    public String screeningId;

    @Override
    public boolean equals(Object model) {
        // Unchecked cast: comparing with null or another type throws. Equality uses id only, and
        // hashCode is not overridden.
        IndexModel tempModel = (IndexModel) model;
        return tempModel.id == this.id;

    }
}
