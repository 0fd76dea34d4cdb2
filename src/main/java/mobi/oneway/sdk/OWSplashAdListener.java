package mobi.oneway.sdk;

/**
 * <b>开发者通过实现该接口获取开屏广告的相关状态</b>
 */
public interface OWSplashAdListener {

    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告任务结束回调
     */
    void onAdFinish();

    /**
     * 广告错误回调
     *
     * @param error   错误码
     * @param message 详细信息
     */
    void onAdError(OnewaySdkError error, String message);

    /**
     * 广告点击回调
     */
    void onAdClick();
}
