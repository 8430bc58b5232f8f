/*
 * Declares an empty public class with no fields or methods.
 */
package pts.PhoneGap.data;

public class UserUpdataBean {
}
