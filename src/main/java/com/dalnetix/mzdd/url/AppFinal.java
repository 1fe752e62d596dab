/*
 * Holds the server endpoints as string constants. A few are complete addresses on one host. Most
 * are paths beginning with a slash that name a server action, and they need a base address such as
 * BASEURL put in front before use. The values are compile-time constants, so classes that use them
 * get the text copied in at build time and must be rebuilt after a change here.
 */
package com.dalnetix.mzdd.url;

public class AppFinal {

    /*---------基类---------------*/
    public static final String BASEURL = "http://www.storyserver.example/storynew";
    /**
     * LOCALBASEURL holds the same text as BASEURL, so both give the same full addresses; a change
     * to one does not carry over to the other.
     */
    public static final String LOCALBASEURL = "http://www.storyserver.example/storynew";
    /**
     * The group and device actions in this block are stored as full addresses, not as paths, so no
     * base prefix should be added to them.
     */
    public static final String GETGROUPLIST = "http://www.storyserver.example/storynew/admingetGroupListByNetId";

    public static final String CHANGEGROUPNAME = "http://www.storyserver.example/storynew/adminupdateGroupName";
    public static final String UPDATEDEVICENAME = "http://www.storyserver.example/storynew/adminupdateDeviceName";
    public static final String GETDEVICELIST = "http://www.storyserver.example/storynew/admingetDeviceListByNetId";

    public static final String ADDDEVICE = "http://www.storyserver.example/storynew/adminaddDevice";
    public static final String DELETEDEVICE = "http://www.storyserver.example/storynew/admindeleteDevice";
    public static final String ADDDEVICES = "http://www.storyserver.example/storynew/adminaddDeviceList";
    public static final String DELETEDEVICEFORGROUP = "http://www.storyserver.example/storynew/admindeleteGroupDevice";





    /**
     * From here on, most values are bare paths. Joining BASEURL and a path gives a well-formed
     * address because BASEURL has no trailing slash and each path starts with one.
     */
    public static final String admingetFemoMore = "/admingetFemoMore";




    /*-----********  获取当前可用版本 ********-----*/
    public static final String queryForVersion = "http://www.storyserver.example/storynew/admingetVersion";
    /**
     * The two download addresses differ only in one path segment and end in the same file name.
     */
    public static final String downApkByNet = "http://www.storyserver.example/app/cn/Mzdd.apk";
    public static final String downApkByHardware = "http://www.storyserver.example/app/hw/Mzdd.apk";


    /*---------通用---------------*/
    // 上传照片
    public static final String adminuploadUserPhoto = "/adminuploadUserPhoto";
    /**
     * Both upload actions are relative paths like the others in this section.
     */
    public static final String adminuploadFile = "/adminuploadFile";


    /*---------切换类型----用户登陆注册等----------*/
    public static final String adminchangePass = "/adminchangePass";
    public static final String userfindPassByCode = "/userfindPassByCode";
    public static final String userpassWordSendCode = "/userpassWordSendCode";
    //用户发送验证码
    public static final String usersendCode = "/usersendCode";
    // 用户注册
    public static final String userregist = "/userregist";
    // 用户登陆
    public static final String useruserlogin = "/useruserlogin";







    /*----------分享好友---------------*/
    // 通过userid和userid查询分享
    public static final String shareForFriends = LOCALBASEURL
            + "/admingetShareByUserIdAndUserId";
    public static final String adminpassAddFriend = "/adminpassAddFriend";
    public static final String admingetFriendByUserId = "/admingetFriendByUserId";
    public static final String admingetFriendAddMsg = "/admingetFriendAddMsg";
    public static final String admingetUserInfoById = "/admingetUserInfoById";
    public static final String adminsavaUserInfo = "/adminsavaUserInfo";
    // 查询好友
    public static final String adminsearchFriend = "/adminsearchFriend";
    // 保存好友
    public static final String adminsaveFriend = "/adminsaveFriend";
    // 不同意好友请求
    public static final String adminnoPassAddFriend = "/adminnoPassAddFriend";
    /**
     * Like shareForFriends above, this value is built on LOCALBASEURL and is already a full
     * address; the same holds for adminaddTopForUserShow, adminupdateFriendInfo and
     * admincancleCollection. The friend paths around them are relative.
     */
    public static final String admindeleteShareById = LOCALBASEURL
            + "/admindeleteShareById";
    public static final String adminaddTopForUserShow = LOCALBASEURL
            + "/adminaddTopForUserShow";
    public static final String adminupdateFriendInfo = LOCALBASEURL
            + "/adminupdateFriendInfo";
    public static final String admindeleteMyFriendByUserId = "/admindeleteMyFriendByUserId";

    /*----------群组---------------********************/
    public static final String admingetJoinPeopleByPartId = "/admingetJoinPeopleByPartId";
    public static final String adminaddTopForMusic = "/adminaddTopForMusic";
    public static final String admingetPeopleShow = "/admingetPeopleShow";

    public static final String admindeleteUploadRec = "/admindeleteUploadRec";
    public static final String adminaddShareMusic = "/adminaddShareMusic";
    public static final String adminshareMusicForFriend = "/adminshareMusicForFriend";
    public static final String adminaddListenMusic = "/adminaddListenMusic";
    public static final String admingetAppShow = "/admingetAppShow";
    public static final String adminaddCollection = "/adminaddCollection";
    public static final String admincancleCollection = LOCALBASEURL
            + "/admincancleCollection";
    public static final String admingetMyCollection = "/admingetMyCollection";
    public static final String adminallAppPhoto = "/adminallAppPhoto";
    /**
     * The path value here is not the constant's name, so when matching a server route, search by
     * the value rather than the name.
     */
    public static final String admingetImageShow = "/admingetBanner";
    public static final String admingetDownBySmallSortId = "/admingetDownBySmallSortId";
    public static final String admingetMusicAll = "/admingetMusicAll";
    /**
     * This value also differs from the constant's name; search by value here too.
     */
    public static final String admingetDownBanner = "/adminqqgetDownBanner";
    public static final String admingetUserMusicList = "/admingetUserMusicList";

    public static final String admingetMusicListBySmallSortId = "/admingetMusicListBySmallSortId";

    public static final String admingetAppInfoSet = "/admingetAppInfoSet";
    public static final String admingetmusicBySortId = "/admingetmusicBySortId";
    public static final String admingetMyUploadMusic = "/admingetMyUploadMusic";
    public static final String adminsearchMusic = "/adminsearchMusic";

    public static final String adminaddFeedBack = "/adminaddFeedBack";
    public static final String admingetMusicBySmallSmall = "/admingetMusicBySmallSmall";
    public static final String USERRECHARGE = "/userrecharge";
    public static final String USERABOUTCLASS = "/useraboutClass";
    // 获取大类
    public static final String USERGETSHOWBYTYPE = "/usergetShowByType";
    // 获取大小类
    public static final String usergetSmallSortAndSmallBySmallSortId = "/usergetSmallSortAndSmallBySmallSortId";

    // 广场里面根据销量进行排序和按时间进行排序
    public static final String USERFINDSMALLSORTTORANKING = "/userfindSmallSortToRanking";
    // 任务详情加入任务
    public static final String USERGETDETAILS = "/usergetDetails";
    //购买充值金额
    public static final String USERBUYRECHARGES = "/userbuyRecharges";

    /**
     * USERGETSCOREDOWNLOAD maps to a path without the download part of its name.
     */
    public static final String USERGETSCOREDOWNLOAD = "/usergetScore";
    /*
     * 支付宝
     */
    public static final String ALIPAY = "/usersoonPay";
    public static final String WECHATPAY = "/usersoonWeiChatPay";

    /**
     * The product, show and album queries that follow are relative paths as well.
     */
    public static final String GETALLMEDIA = "/userfindProduct";
    public static final String GETSHOWBYHOTSTATE = "/usergetShowByhotState";
    public static final String GETSHOWBYRECOMMAND = "/usergetShowByrecommendState";
    public static final String USERGETPRODUCTBYSORTID = "/usergetProductBySortId";
    public static final String USERGETALBUMBYSORTID = "/usergetAlbumBySortId";
    public static final String USERGETALBUMTRACKS = "/usergetAlbumTracks";

}
