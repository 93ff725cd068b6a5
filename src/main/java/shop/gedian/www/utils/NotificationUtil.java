package shop.gedian.www.utils;

/**
 * Holder type of the main screen's notification helper (no member is used yet).
 */
public class NotificationUtil {
}
