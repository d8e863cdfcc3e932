/*
 * Shows one persistent notification whose icons and color come from the latest EventCounters event
 * on the event bus. The constructor registers for that sticky event, so the most recent one is
 * delivered at once and each new one rebuilds the notification. The manager, builder and, on newer
 * platforms, channel are created lazily and kept in fields, so later calls reuse and overwrite
 * them. Every call posts under notification ID 1 and channel ID ad_channel_01, so it replaces what
 * the earlier call showed.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.renteno.rtdispatch.R;
import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.events.EventCounters;

public final class AdNotifier {
    public Context context;
    public NotificationManager notificationManager;
    public NotificationChannel notificationChannel;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;

    public AdNotifier(Context context) {
        this.context = context;
        EventBusHelper.registerIfAbsent(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onAppStateChange(EventCounters event) {
        showAdNotification(event);
    }

    /**
     * Does nothing if the notification service is unavailable. The builder is reused, so every
     * setting below is applied on every call, overwriting the values from the previous event.
     */
    public final void showAdNotification(EventCounters event) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }

        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager == null) {
            return;
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context, "ad_channel_01");
        }

        notificationBuilder.setSmallIcon(event.smallIconRes);
        Bitmap imageBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                event.largeIconRes);
        // shrink the large icon to the maximum notification icon size on older platforms
        if (imageBitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            Resources resources = notificationBuilder.mContext.getResources();
            int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (imageBitmap.getWidth() > maxWidth || imageBitmap.getHeight() > maxHeight) {
                // Both sides are scaled by the same factor, so the aspect ratio is kept. Example:
                // limits of 64 by 64 and a 256 by 128 bitmap give scale min(0.25, 0.5) = 0.25, so
                // 64 by 32. The max with 1 avoids division by zero, and ceil keeps a side from
                // rounding down to zero.
                double scale = Math.min((double) maxWidth / Math.max(1, imageBitmap.getWidth()),
                        (double) maxHeight / Math.max(1, imageBitmap.getHeight()));
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
                        (int) Math.ceil(imageBitmap.getWidth() * scale),
                        (int) Math.ceil(imageBitmap.getHeight() * scale),
                        true);
            }
        }
        notificationBuilder.setLargeIcon(imageBitmap);
        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);

        Intent notifyIntent = new Intent(context, MainEmptyActivity.class);
        notifyIntent.putExtra("user", "user");
        // Request code 1 with FLAG_UPDATE_CURRENT means a later call updates the existing pending
        // intent rather than creating another one.
        PendingIntent intent = PendingIntent.getActivity(
                context,
                1,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_MUTABLE
        );
        String title = context.getString(R.string.app_name);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(null);
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Ongoing without auto-cancel keeps the notification in place when tapped or swiped, until
        // code cancels or replaces it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setColorized(true);
        notificationBuilder.setColor(context.getResources().getColor(event.colorRes));
        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        notificationBuilder.setSound(soundUri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first call builds the channel; later calls take the registered one back from the
            // manager and register it again, under the same ID the builder uses.
            if (notificationChannel == null) {
                CharSequence name = context.getString(R.string.channel_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(
                        "ad_channel_01",
                        name,
                        importance
                );
            } else {
                notificationChannel = notificationManager.getNotificationChannel(
                        "ad_channel_01"
                );
            }
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("ad_channel_01");
        }

        this.notification = notificationBuilder.build();
        // Using ID 1 on each call replaces the previously shown notification instead of adding
        // another.
        notificationManager.notify(1, notification);
    }
}
