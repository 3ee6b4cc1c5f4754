package Common.Umen;

public class UmenEvents {
    /** 个人中心 */
      public static String UmenEvnet_AboutMe_HeadImg_Click="AboutMe_HeaderImg";  //头像
      public static String UmenEvnet_AboutMe_SignIn_Click="SignIn_Click";       //签到
      public static String UmenEvnet_AboutMe_Message_Click="Message_Click";      //消息
      public static String UmenEvnet_AboutMe_Manager_Click="Manager_Click";     //我是教练
      public static String UmenEvnet_AboutMe_MyOrder_Click="MyOrder_Click";      //我的订单
      public static String UmenEvnet_AboutMe_MyFollows_Click="MyFollows_Click";  //我的关注
      public static String UmenEvnet_AboutMe_ApplyTeacher_Click="ApplyTeacher_Click"; //申请教练
      public static String UmenEvnet_AboutMe_myFriend_Click="InviteFriend_Click";   //我的邀请好友
      public static String UmenEvnet_AboutMe_Setting_Click="Setting_Click";         //设置
      public static String UmenEvnet_AboutMe_Result_Click="Result_Click";           //我的训练效果

      public static String UmenEvnet_Invite_Click="Invite_Click";              //邀请码注册
      public static String UmenEvnet_UpdatePsd_Click="UpdatePsd_Click";       //修改密码
      public static String UmenEvnet_UpdatePsd_Ok_Click="UpdatePsd_Ok_Click"; //修改密码确定
      public static String UmenEvnet_ContactService_Click="ContactService_Click";  //联系客服
      public static String UmenEvnet_Exit_Click="ExitBtn";              //退出
    /**登录*/
      public static String UmenEvnet_UserLoad_HeadImg_Click="UserLoad_HeaderImg";
      public static String UmenEvnet_UserLoad_Load_Click="UserLoad_LoadBtn";   //用户名登陆
      public static String UmenEvnet_UserLoad_QQ_Click="UserLoad_QQBtn";       //QQ登陆
      public static String UmenEvnet_UserLoad_WeChat_Click="UserLoad_WeChatBtn";  //微信登陆
      public static String UmenEvnet_Register_Click="RegisterBtn";  //注册
      public static String UmenEvnet_RegisterGetCheckCode_Click="RegisterGetCheckCodeBtn";//注册验证
      public static String UmenEvnet_TermsOfPrivate_Click="TermsOfPrivateBtn";  //隐私条款
      public static String UmenEvnet_TermsOfService_Click="TermsOfService";   //服务协议

      public static String UmenEvnet_UserLoad_UnremberPwd_Click="UserLoad_UnremberPwd";
    /**找回密码*/
      public static String UmenEvnet_ResetPsd_Click="ResetPsdBtn";
      public static String UmenEvnet_FoundPsd_getCheckCode_Click="GetCheckCode";
   /**课程表*/
      public static String UmenEvnet_TrainClassSearch_Click="TrainClassSearchBtn";
      
    /**首页 约教练*/
      public static String UmenEvnet_Main_Coach_Coach_Click="Coach_Coach_Btn";
      public static String UmenEvnet_Main_Coach_Partner_Click="Coach_Partner_Btn";
      public static String UmenEvnet_Main_Coach_Search_Click="Coach_Search_Btn";
    /**首页秀场*/
      public static String UmengEvent_Main_Show_showTag_Click="ShowTag_Click";
      public static String UmengEvent_Show_addShow_Click="addShow_Click";
      public static String UmengEvent_Show_ShowComment_Click="ShowComment_Click";
      public static String UmengEvent_Show_ShowPraise_Click="ShowPraise_Click";
      public static String UmengEvent_Show_ShowShare_Click="ShowShare_Click";
      public static String UmengEvent_Show_DeleteShow_Click="DeleteShow_Click";
     /**预约教练下订单*/
      public static String UmenEvnet_commit_Click="Commit_Btn";
      public static String UmenEvnet_sendMessage_Click="sendMessage_Btn";
      public static String UmenEvnet_notify_Click="notify_Btn";
      /**查找教练*/
      public static String UmenEvnet_Search_Click="Search_Btn";
    
    /**分享*/
     public static String UmenEvnet_ShareToQQ_Click="ShareToQQ_Btn";
     public static String UmenEvnet_ShareToQQzone_Click="ShareToQQzone_Btn";
     public static String UmenEvnet_ShareToWEIXING_Click="ShareToWEIXING_Btn";
     public static String UmenEvnet_ShareToFriendsCircle_Click="ShareToFriendsCircle_Btn";
}
