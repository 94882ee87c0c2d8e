package com.almelix.daydaycook.model;

/**
 * 课程节点
 */
public class CourseNodeModel {

}
