/*
 * Serializable model with no fields, so instances carry no data.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class UploadModel implements Serializable{
}
