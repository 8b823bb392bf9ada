/*
 * Base for a TV-box connection protocol. It declares int result codes for a server check, which a
 * CheckTvServerCallBack receives, and action codes for controlTv. It holds one OnProtocolReceiver
 * in a public field, null until set. Unlike IProtocol, its type can be changed after construction,
 * and every operation, disconnect included, must be implemented by subclasses.
 */
package com.braderio.m9ikandian.base.entity;

/**
 * 文件描述：连接盒子   接口
 */
public abstract class ITvProtocol {

    protected int mProtocolType;

    public final static int RESULT_CHECK_EXIST = 0;      //本地存在
    public final static int RESULT_CHECK_DNOT_EXIST = 1; //本地不存在
    public final static int RESULT_CHECK_TIME_OUT = 2;  //请求超时
    public final static int RESULT_CHECK_FAIL = 3;      //请求失败

    /**
     * The action codes 0 to 2 reuse the same numbers as the result codes 0 to 2, so the two sets
     * cannot be told apart by value alone.
     */
    public final static int PROTOCOL_ACTION_SCREENSHOTS = 0;//截屏

    public final static int PROTOCOL_ACTION_OPEN = 1; //打开召唤

    public final static int PROTOCOL_ACTION_INSTALL = 2;//免输推送安装

    public interface OnProtocolReceiver {

        void protocolReceive(int Type, BoxInfo box, String text, String data, ITvProtocol Protocol);
    }

    public OnProtocolReceiver mOnProtocolReceiver;

    public interface CheckTvServerCallBack {

        void checkResult(int resultCode);
    }

    public ITvProtocol(int Type) {
        this.mProtocolType = Type;
    }

    public void setOnProtocolReceiver(OnProtocolReceiver mOnProtocolReceiver) {
        this.mOnProtocolReceiver = mOnProtocolReceiver;
    }

    public int getProtocolType() {
        return mProtocolType;
    }

    public void setProtocolType(int mProtocolType) {
        this.mProtocolType = mProtocolType;
    }

    /**
     * 检测是否存在服务
     */
    public abstract boolean checkServer(CheckTvServerCallBack mCallBack);

    /**
     * 断开socket连接  或者释放资源
     */
    public abstract void disconnect();

    /**
     * 推送盒子端安装包到盒子
     */
    public abstract void pushTvApk();

    /**
     * 添加某些额外操作
     */
    public abstract boolean otherAction(int data,Object mObj);

    /**
     * 命令tv执行某个操作
     * @param data action--------->PROTOCOL_ACTION_SCREENSHOTS    截屏
     *                             PROTOCOL_ACTION_OPEN          打开召唤
     */
    public abstract void controlTv(int data);

    /**
     * 搜索是否安装了盒子端的apk
     */
    public abstract void searchProtocol(BoxInfo box, String link, String data);


}
