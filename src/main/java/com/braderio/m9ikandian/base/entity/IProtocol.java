/*
 * Base for a protocol that talks to a box. It fixes an int type at construction, holds one
 * OnProtocolReceiver, and leaves openTvServer, search and pushApk to subclasses. sendKeyEven and
 * disconnect do nothing by default, so subclasses override them only as needed.
 */
package com.braderio.m9ikandian.base.entity;

/**
 * 协议抽象类
 * 连接盒子开放的方法
 */

@SuppressWarnings("ALL")
public abstract class IProtocol {
    private int protocolType;
    public IProtocol(int Type) {
        this.protocolType = Type;
    }
    public interface OnProtocolReceiver {
        void protocolReceive(int Type, BoxInfo box, String text, String data,
                             IProtocol Protocol);
    }

    /**
     * Public and null until set; setOnProtocolReceiver replaces any earlier receiver.
     */
    public OnProtocolReceiver mOnProtocolReceiver;

    public int getType() {
        return protocolType;
    }
    public void setOnProtocolReceiver(OnProtocolReceiver mOnProtocolReceiver) {
        this.mOnProtocolReceiver = mOnProtocolReceiver;
    }
    //往盒子发送数据的方法（无返回）
    public void sendKeyEven(int hotkey) {};
    /*
        连接盒子
     */
    public abstract void openTvServer();

    /**
     * 搜索是否安装了盒子端的apk
     */
    public abstract void search(BoxInfo box, String link, String data);

    /**
     * 推送盒子端安装包到盒子
     */
    public abstract void pushApk(Object apk);

    /**
     * 断开socket连接  或者释放资源
     */
    public void disconnect() {};

}
