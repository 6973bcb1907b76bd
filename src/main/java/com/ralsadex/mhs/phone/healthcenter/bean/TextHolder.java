/*
 * Mutable holder for a single string, null until assigned.
 */
package com.ralsadex.mhs.phone.healthcenter.bean;

/**
 * 包含文本属性值的内容提供者。
 */
public class TextHolder {
    public String text;
}
