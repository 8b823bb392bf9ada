package com.braderio.m9ikandian.base.entity;

/**
 * Common parent of the data models (HotArticleInfo, the *DBInfo cache rows, TabModel).
 */
public class BaseModel {
}
