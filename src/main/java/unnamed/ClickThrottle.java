/*
 * Reports whether a call comes too soon after the last accepted call. One static timestamp is
 * shared by every caller, so clicks on different buttons throttle each other.
 */
package unnamed;

/**
 * 控制快速点击的执行
 */
public class ClickThrottle {

    private static long lastCallTime;

    /**
     * 判断是否快速点击
     * @return true 是快速点击
     */
    public static boolean isRapidClick() {
        return isRapidClickWithin(800);
    }

    public static boolean isRapidClickWithin(int throttleInterval) {
        long currTime = System.currentTimeMillis();
        long millisecondSpan = currTime - lastCallTime;
        boolean isRapidClick = false;
        // Intervals below 800 ms are raised to 800. For example, with 500 requested, a call 300 ms
        // after the last accepted one is rapid. A zero or negative span, such as after the clock
        // moves back, is never rapid.
        if (0 < millisecondSpan && millisecondSpan < (throttleInterval < 800 ? 800 : throttleInterval)) {
            // 判断是否快速点击
            isRapidClick = true;
        } else {
            // 不是快速点击才更新上次调用时间
            lastCallTime = currTime;
        }
        return isRapidClick;
    }

}
