/*
 * Keeps the API 26 NotificationChannel class behind @TargetApi methods; callers such as Notificar
 * check the SDK version before calling them.
 */
package allarel.app.cadenazzi;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

public final class NotificationChannelHelper {
    @TargetApi(26)
    public static void prepare() {
        // does nothing
    }

    @TargetApi(26)
    public static NotificationChannel createChannel(String id,
                                                    CharSequence name,
                                                    int importance) {
        return(new NotificationChannel(id, name, importance));
    }
}
