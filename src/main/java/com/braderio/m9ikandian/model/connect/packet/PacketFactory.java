/*
 * Holds the integer type codes for the messages sent over the connection, and turns a code into a
 * new, empty packet object of the matching class. A receiver that knows only the numeric code
 * calls createPacket and gets back a BasePacket subtype that it can then fill. On the sending
 * side, the same constants go into packet constructors, as UpnpPositionPacket does with
 * RESPONSE_UPNP_POSITION. The factory keeps no state, so each call is independent and returns its
 * own object. Codes that have a constant but no case in the switch yield null.
 */
package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.model.connect.packet.requst.CancelDownloadReq;
import com.braderio.m9ikandian.model.connect.packet.requst.CaptureReq;
import com.braderio.m9ikandian.model.connect.packet.requst.CleanUpApk;
import com.braderio.m9ikandian.model.connect.packet.requst.DepthSpeedTestReq;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvRAMReq;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvTimedCleanupReq;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.RsInputTextReq;
import com.braderio.m9ikandian.model.connect.packet.requst.ScrenShotReq;
import com.braderio.m9ikandian.model.connect.packet.requst.StartUpAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvSpeedCleanReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvVoiceReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpdateOtherAppReq;
import com.braderio.m9ikandian.model.connect.packet.response.CanUpdateResp;
import com.braderio.m9ikandian.model.connect.packet.response.CleanTvTrashResp;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvAutoMemResp;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvCacheResp;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvNetSpeedResp;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvTrashResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.RsSizeVaryResp;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.packet.response.TaoVideoExistResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvNeedUpdateResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvReScrenResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvVoiceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;

/**
 * The constants are grouped by topic, not sorted by value, so scan the whole list before adding
 * one. All values listed here are distinct. Because the switch below uses them as case labels, two
 * labels with the same value would stop the class from compiling.
 */
public class PacketFactory {
    public static final int REQUST_PLAY_VIDEO = 1;//请求播放视频
    public static final int SHOW_MAIN_SCREEN_REQ = 2;//请求展示甩屏界面

    public static final int INSTALLED_RESP = 12;//回复同步应用列表
    public static final int RESPONSE_INSTALL = 11;//回复安装应用
    public static final int RESPONSE_PLAY = 13;//回复播放视频
    public static final int DOWNLOAD_FINISH_RESP = 14;//回复下载完成
    public static final int RESPONSE_DOWNLOAD = 15;//回复下载
    public static final int RESPONSE_PLAYING = 16;//回复开始播放
    public static final int REQUST_OPEN_APP = 18;//请求开启应用
    public static final int REQUST_UNINSTALL_APP = 19;//请求卸载应用
    public static final int REQUST_CLEAN_RAM = 22;//请求清理内存
    public static final int REQUST_STARTUP_APP = 23;//请求开启应用 指定appId开启应用
    public static final int REQUST_CLEAN_APK = 24;//请求清理安装包
    public static final int INSTALL_SUCCESS_RESP = 25;//回复安装成功
    public static final int RESPONSE_OPEN = 26;//回复开启APP结果
    public static final int RESPONSE_UNINSTALL_SUCCESS = 27;//回复卸载成功
    public static final int NOTENOUGH_SPACE_RESP = 28;//回复空间不够
    public static final int REQUST_GET_MEMORY = 30;//请求内存释放情况
    /**
     * Declared ahead of the value 57. Only the number matters, not the position in the list.
     */
    public static final int REQUST_NETWORK_SPEED = 58;//请求当前网络速度
    public static final int REQUST_CLEAN_TRASH = 57;//请求清理垃圾
    public static final int REQUST_UPDATE_APP = 32;//请求升级应用
    public static final int UPDATE_START_APP_DOWNLOAD_OVER_RESP = 33;//升级应用下载完成
    public static final int UPDATE_APP_START_INSTALL_RESP = 34;//升级应用开始安装
    public static final int UPDATE_APP_INSTALLED_RESP = 35;//升级应用安装完成
    public static final int REQUST_CANCEL_DOWNLOAD = 36;//请求取消下载
    public static final int REQUST_CAPTURE_SUCCESS = 37;//请求截屏成功
    public static final int RESPONSE_PLAY_VIDEO_SELECT = 39;//回复当前播放那一集
    public static final int REQUST_PLAY_VIDEO_SELECT = 38;//请求播放那一集
    public static final int RESPONSE_INSTALL_SEL_PLAY = 40;//指定安装并播放
    public static final int REQUST_BATCH_UNINISTALL=41;//批量卸载应用
    public static final int RESPONSE_CTRL_TV_TYPE =42;//遥控器类型
    public static final int REQUST_CTRL_TV_KEY =43;//遥控器按键
    public static final int REQUST_LIVE_RESERVED =44;//遥控器直播预约
    public static final int REQUST_CTRL_VOLUME =45;//遥控器音量
    public static final int RESPONSE_CTRL_SHOW_CTRL =46;//遥控器显示
    public static final int REQUST_UPNP_PATH =47;//UPNP path
    public static final int REQUST_UPNP_PLAY_PAUSE =48;//UPNP play pause
    public static final int REQUST_UPNP_SEEK =49;//UPNP seek position
    public static final int RESPONSE_UPNP_POSITION =50;//UPNP position
    public static final int REQUEST_SPEECH =51;//遥控器语音识别结果
    public static final int CTRL_ASSIGN_PLAY =52; //语音直控播放
    public static final int CTRL_REVERSE_SCREEN =53; //反向操控电视
    public static final int CTRL_REVERSE_SCREEN_CLICK=54; //反向操控电视-点击
    public static final int CTRL_REVERSE_SCREEN_INPUT_TEXT = 55;//反向投屏文字输入
    public static final int REQUST_TRASH_SIZE = 56;//请求电视垃圾大小
    public static final int CTRL_REVERSE_SCREEN_SIZE_VARY = 61;//反向投屏分辨率变化
    /**
     * RESPONSE_TV_UPDATE, REQUST_TIMED_CLEANUP and REQUST_CLEAN_TRASH_MANAGER_LOG have no inline
     * note. The switch maps them to TvNeedUpdateResp, GetTvTimedCleanupReq and GetTvManagerLogReq
     * respectively.
     */
    public static final int RESPONSE_TV_UPDATE = 62;
    public static final int REQUST_SCRENN_SHOT = 63;//tv screen shot
    public static final int REQUST_TIMED_CLEANUP = 64;
    public static final int REQUST_CLEAN_TRASH_MANAGER_LOG = 65;
    public static final int RESPONSE_AUTO_CHECK_MEM = 66;//get mem monitor state
    public static final int CTRL_SCREEN_SHORT_APPLY = 67;//向电视申请反向截屏
    public static final int REQUST_DEPTH_SPEED_TEST = 68;//深度测速
    public static final int REQUST_NET_SPEED_CLEAN = 69;//手机网络优化
    public static final int REQUST_TV_FILE_MANAGER = 70;//焦点文件管理
    public static final int REQUST_TV_FILE_LIST = 72;//焦点文件列表
    public static final int REQUST_TV_FILE_OPERATE = 73;//文件删除
    public static final int REQUST_OPEN_TV_SCREEN_CHECK = 74;//打开电视反投预览
    public static final int REQUST_TV_SHOW_UPDATE_DIALOG = 75;//手机端请求电视更新升级
    public static final int RESPONSE_UPDATE_INSTALL = 77;//电视下载
    public static final int REQUST_TV_FLOW_MONITOR = 78;//电视流量监控
    public static final int REQUST_TV_MEDIA_PLAY = 79;//电视视频控制
    public static final int RESPONSE_TV_PLAY_QUET = 80;//电视：tv 播放/暂停
    public static final int RESPONSE_TV_STOAGE_SPACE = 81;//电视空间大小
    public static final int REQ_DEPTH_CLEAN = 82;//请求电视深度清理权限
    public static final int RESPONSE_TV_PARENT_SET = 83;//电视：tv 设置家长控制
    public static final int CTRL_BOX_ID = 84;//电视：tv box id
    public static final int REQ_INSTALL_APPS = 85;//电视：tv install apps
    public static final int REQ_OPEN_TIAN_CI_APPS = 86;//电视：open tian ci apps

    /**
     * Takes the value 102, next to the 100/101 pair declared below. createPacket has no case for
     * it, so it yields null.
     */
    public static final int REQUST_CONTROL_TV = 102;//控制电视

    /**
     * LOGIN_REQ is the first case handled in createPacket. QUIT_REQ has no case and so produces
     * null.
     */
    public static final int LOGIN_REQ = 100;// 登录请求
    public static final int QUIT_REQ = 101;//退出请求

    /**
     * Neither START_DOWNLOAD_REQ nor SCREENSHOTS_REQ has a case in createPacket, so both produce
     * null there.
     */
    public static final int START_DOWNLOAD_REQ = 10;//发出请求下载开始 请求
    public static final int SCREENSHOTS_REQ = 21;// 同步截图 请求

    /**
     * Also absent from the switch in createPacket, so this code yields null.
     */
    public static final int REQUST_DOWNLOAD_9IKANDIAN = 502;// 请求安装9i看电影控制端

    /**
     * This pair uses codes outside the 1–102 range of the constants above. REQUST_TV_VOICE maps to
     * TvVoiceReq and GET_TV_VOICE to TvVoiceResp.
     */
    public static final int REQUST_TV_VOICE = 301;
    public static final int GET_TV_VOICE = 401;


    /**
     * 根据类型创建对应的数据包，未知类型返回null
     */
    public static BasePacket createPacket(int requestCode) {
        // Starts as null, so any code without a matching case falls through the switch untouched
        // and is returned as null. Examples are SHOW_MAIN_SCREEN_REQ (2) and
        // REQUST_PLAY_VIDEO_SELECT (38). Callers must check for null before using the result.
        BasePacket packet = null;
        // Each case allocates a new instance, so two calls with the same code never share an
        // object. The class chosen does not always follow the constant's request/response prefix:
        // REQUST_CLEAN_RAM yields GetTvCacheResp and REQUST_NETWORK_SPEED yields
        // GetTvNetSpeedResp. Check this table rather than the name when adding a handler.
        switch (requestCode) {
            case PacketFactory.LOGIN_REQ:// 登录
                packet = new LoginPacketReq();
                break;
            case RESPONSE_INSTALL:
                packet = new InstallResp();
                break;
            case PacketFactory.REQUST_PLAY_VIDEO:// 视频播放
                packet = new PlayListReq();
                break;
            case RESPONSE_PLAYING:
                packet = new IsPlayingResp();
                break;
            case RESPONSE_DOWNLOAD:
                packet = new DownloadStatusResp();
                break;
            case RESPONSE_PLAY_VIDEO_SELECT:
                packet = new SelPlayResp();
                break;
            case REQUST_CANCEL_DOWNLOAD:
                packet = new CancelDownloadReq();
                break;
            case REQUST_UPDATE_APP:
                packet = new UpdateOtherAppReq();
                break;
            case RESPONSE_PLAY:
                packet = new PlayResultResp();
                break;
            case REQUST_OPEN_APP:
                packet = new OpenAppReq();
                break;
            case REQUST_STARTUP_APP:
                packet = new StartUpAppReq();
                break;
            case REQUST_UNINSTALL_APP:
                packet = new UnInstallAppReq();
                break;
            case REQUST_CAPTURE_SUCCESS:
                packet = new CaptureReq();
                break;
            case REQUST_CLEAN_RAM:
                packet = new GetTvCacheResp();
                break;
            case REQUST_CLEAN_APK:
                packet = new CleanUpApk();
                break;
            case REQUST_GET_MEMORY:
                packet = new GetTvRAMReq();
                break;
            case REQUST_NETWORK_SPEED:
                packet = new GetTvNetSpeedResp();
                break;
            case REQUST_CLEAN_TRASH:
                packet = new CleanTvTrashResp();
                break;
            case RESPONSE_UPNP_POSITION:
                packet = new UpnpPositionPacket();
                break;
            case RESPONSE_OPEN:
                packet = new OpenAppResp();
                break;
            case RESPONSE_UNINSTALL_SUCCESS:
                packet = new UnInstallResp();
                break;
            case REQUST_TRASH_SIZE:
                packet = new GetTvTrashResp();
                break;
            case CTRL_REVERSE_SCREEN:
                packet = new TvReScrenResp();
                break;
            case CTRL_REVERSE_SCREEN_INPUT_TEXT:
                packet = new RsInputTextReq();
                break;
            case CTRL_REVERSE_SCREEN_SIZE_VARY:
                packet = new RsSizeVaryResp();
                break;
            case RESPONSE_CTRL_TV_TYPE:
                packet = new CtrlTvPacket();
                break;
            case RESPONSE_CTRL_SHOW_CTRL:
                // RESPONSE_CTRL_SHOW_CTRL and CTRL_SCREEN_SHORT_APPLY both get a ComPacket from
                // its no-argument constructor, so the code is not passed in.
                packet = new ComPacket();// no data
                break;
            case CTRL_SCREEN_SHORT_APPLY:
                packet = new ComPacket();// no data
                break;
            case REQUST_TV_FILE_MANAGER:
                packet = new TvFileReq();
                break;
            case REQUST_TV_FILE_OPERATE:
                packet = new TvFileOperateReq();
                break;
            case REQUST_TV_FILE_LIST:
                packet = new TvFileListReq();
                break;
            case REQUST_CLEAN_TRASH_MANAGER_LOG:
                packet = new GetTvManagerLogReq();
                break;
            case REQUST_TIMED_CLEANUP:
                packet = new GetTvTimedCleanupReq();
                break;
            case RESPONSE_TV_UPDATE:
                packet = new TvNeedUpdateResp();
                break;
            case REQUST_SCRENN_SHOT:
                packet = new ScrenShotReq();
                break;
            case RESPONSE_AUTO_CHECK_MEM:
                packet = new GetTvAutoMemResp();
                break;
            case REQUST_DEPTH_SPEED_TEST:
                packet = new DepthSpeedTestReq();
                break;
            case REQUST_NET_SPEED_CLEAN:
                packet = new TvSpeedCleanReq();
                break;
            case REQUST_TV_SHOW_UPDATE_DIALOG:
                packet = new CanUpdateResp();
                break;
            case REQUST_TV_MEDIA_PLAY:
                packet = new TvMediaReq();
                break;
            case RESPONSE_TV_PLAY_QUET:
                packet = new TvFilePlayQuitResp();
                break;
            case RESPONSE_TV_STOAGE_SPACE:
                packet = new StorageSpaceResp();
                break;
            case RESPONSE_TV_PARENT_SET:
                packet = new ParentCtrlResp();
                break;
            case CTRL_BOX_ID:
                packet = new BoxIdResp();
                break;
            case RESPONSE_UPDATE_INSTALL:
                // Unlike the two no-argument ComPacket cases above, this case hands its own code
                // to the constructor.
                packet = new ComPacket(PacketFactory.RESPONSE_UPDATE_INSTALL);
                break;
            case REQUST_TV_VOICE:
                packet = new TvVoiceReq();
                break;
            case GET_TV_VOICE:
                packet = new TvVoiceResp();
                break;
            case REQ_OPEN_TIAN_CI_APPS:
                // OpenTianciPacket also receives its code at construction. REQ_INSTALL_APPS (85),
                // declared next to it, has no case and yields null.
                packet = new OpenTianciPacket(REQ_OPEN_TIAN_CI_APPS);
                break;
            // 89 and 91 tell PlayVideoToTvActivity the state of the video the TV plays.
            case 89:
                // The literals 89 and 91 have no named constant in this class, so searching for a
                // constant name will not find these cases.
                packet = new ComPacket();
                break;
            case 91:
                packet = new TaoVideoExistResp();
                break;
        }
        // Null for any code not listed above, including negative or unknown values.
        return packet;
    }




}
