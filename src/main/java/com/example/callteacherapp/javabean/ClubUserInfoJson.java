package com.example.callteacherapp.javabean;

import com.example.callteacherapp.entity.UserInfo;

/**
 * 俱乐部队员信息，与用户信息字段相同
 */
public class ClubUserInfoJson extends UserInfo {
}
