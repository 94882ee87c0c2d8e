/*
 * Pairs a payload of generic type T with a message and a code string.
 */
package com.almelix.daydaycook.model;

public class BaseModel<T> {
    private T data;
    private String msg;
    private String code;
}
