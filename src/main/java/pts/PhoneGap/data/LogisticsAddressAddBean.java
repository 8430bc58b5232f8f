package pts.PhoneGap.data;

/**
 * 添加地址结果
 */
public class LogisticsAddressAddBean extends ResultBean {
}
