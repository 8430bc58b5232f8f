package pts.PhoneGap.data;

/**
 * 发表评论结果
 */
public class PdcCommentBean extends ResultBean {
}
