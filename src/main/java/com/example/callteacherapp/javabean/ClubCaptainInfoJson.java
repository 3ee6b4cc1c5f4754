package com.example.callteacherapp.javabean;

import com.example.callteacherapp.entity.UserInfo;

/**
 * 俱乐部队长信息，与用户信息字段相同
 */
public class ClubCaptainInfoJson extends UserInfo {
}
