/*
 * Wraps a single image URL string so that it can sit in typed lists.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class LessonImageUrlModel implements Serializable {

    public String url;
}
