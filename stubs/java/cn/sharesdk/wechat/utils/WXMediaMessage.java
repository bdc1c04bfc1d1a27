/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (WeChat message of the share
 * service, not served): a message and the media object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
