package mobi.oneway.sdk;

import mobi.oneway.sdk.base.AdMonitor;

/**
 * <b>开发者通过实现该接口获取激励广告的相关状态</b>: ready, show, click, finish, close and errors.
 */
public interface OWRewardedAdListener extends AdMonitor {
}
