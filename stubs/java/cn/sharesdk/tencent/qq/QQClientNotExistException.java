/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQClientNotExistException (share and sign-in
 * service, not served): the QQ client is not available.
 */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Throwable {
}
