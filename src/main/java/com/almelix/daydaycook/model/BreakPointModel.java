/*
 * Holds one step of a course tied to a video timePoint: title, ingredient and tool arrays,
 * production text with images, and tips with images. Images are held both as two single fields and
 * as a list.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class BreakPointModel implements Serializable {

    public int id;
    public int courseLanguageId;
    public String title;
    public String timePoint;
    public String[] igredients;
    public String[] tool;
    public String production;
    public String productionImageOne;
    public String productionImageTwo;
    public List<String> productionImage;
    public String tips;
    public String tipsImageOne;
    public String tipsImageTwo;
    public List<String> tipsImage;
}
