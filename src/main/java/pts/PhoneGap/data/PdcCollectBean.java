package pts.PhoneGap.data;

/**
 * 收藏/取消收藏结果
 */
public class PdcCollectBean extends ResultBean {
}
