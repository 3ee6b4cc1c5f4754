package com.example.callteacherapp.prickphotos;

/**
 * 只在内存中缓存图片(不落盘)
 */
public class OnlyMemoryCache {
}
