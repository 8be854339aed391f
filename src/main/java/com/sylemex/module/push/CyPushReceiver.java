/*
 * Turns an incoming push broadcast into badge updates, a system notification, a popup activity, or
 * a notification plus popup. onReceive reads the two user opt-in flags from the "CyPush" key store
 * and hands the extras to generateNotification on a new thread. generateNotification wraps the
 * extras in PushData, drops the push if the matching opt-in is off, and passes any badge JSON to
 * processBadgeCount. It then builds the notification from the payload's type and action fields.
 * processBadgeCount adds per-category deltas through increaseBadgeCount, which keeps running
 * totals as strings in the same store, and pushes their sum to the launcher badge.
 */
package com.sylemex.module.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sylemex.module.push.data.PushData;
import com.sylemex.module.utils.CommonUtil;
import com.sylemex.module.utils.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every helper is static, so the notification and badge logic can also be
 * called directly with a Context and a Bundle.
 */
public class CyPushReceiver extends BroadcastReceiver {

    public static final String TAG = "###" + CyPushReceiver.class.getSimpleName() + "###";

    /**
     * Reads both opt-in flags here, where the flags default to true when never set. It then runs
     * the work on a separate thread, because generateNotification may download an image over the
     * network and Android throws NetworkOnMainThreadException for that on the main thread.
     * Exceptions from the worker are only logged, so a malformed push never crashes the receiver.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LOG.e("CyPushReceiver::onReceive - extra? : " + intent.getExtras());

        final boolean isUsingPush = CommonUtil.getKeyValue(context,
                "CyPush", "ENABLE_CYPUSH", true);
        final boolean isUsingEventPush = CommonUtil.getKeyValue(context,
                "CyPush", "ENABLE_EVENT_PUSH", true);

        // The thread closes over the final context, intent and flag values; the broadcast may
        // finish before the thread does.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CyPushReceiver.generateNotification(context,
                            isUsingPush, isUsingEventPush, intent.getExtras());
                } catch (Exception e) {
                    LOG.printStackTrace(e);
                }
            }
        });
        thread.start();
  }

    /**
     * Looks up a drawable by resource name in this app's own resources. Returns the application's
     * icon when the name is empty, 0 when getIdentifier finds no such drawable, and -1 only when
     * the app's own package cannot be resolved. Callers pass the result straight to setSmallIcon
     * or decodeResource without checking it.
     */
    public static int getIconResource(final Context context, final String itemName) {
        int resID;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Resources resources = packageManager.getResourcesForApplication(applicationInfo);
            // An empty name falls back to the application icon
            resID = CommonUtil.isEmpty(itemName) ? applicationInfo.icon
                    : resources.getIdentifier(itemName, "drawable", context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            LOG.printStackTrace(e);
            // -1 marks that the package lookup failed, as distinct from the 0 that getIdentifier
            // returns for a missing name.
            resID = -1;
        }
        return resID;
    }

    /**
     * Resolves a named color resource of this app to an ARGB int for the notification accent. It
     * returns 0, which is fully transparent, when the name is empty or the package lookup fails.
     */
    public static int getIconBackgroundColor(final Context context, final String colorName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Resources resources = packageManager.getResourcesForApplication(
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA));
            if (!CommonUtil.isEmpty(colorName)) {
                return ContextCompat.getColor(context,
                        resources.getIdentifier(colorName, "color", context.getPackageName()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Runs the whole display pipeline for one push. It applies the opt-in filter, then the badge,
     * then the notification settings shared by all types, then dispatch on type ("noti", "popup",
     * "noti_popup"), then a short wake lock. Several branches return early, and an early return
     * also skips the wake lock. Any exception thrown here propagates to the caller; onReceive
     * catches and logs it.
     */
    public static void generateNotification(final Context context,
                                            final boolean isUsingPush, final boolean isEvent,
                                            final Bundle extras) {
        // A null context or null extras makes the call a silent no-op. Nothing is logged and the
        // badge is not touched.
        if ((context != null) && (extras != null)) {
            PushData pushData = new PushData(extras);
            if (pushData.isAd()) {
                if (!isEvent) {
                    // 광고성 푸시를 받지 않기로 한 경우이므로 중지
                    return;
                }
            } else {
                // 광고성 푸시가 아닌 경우인데 사용자가 푸시를 받지 않기로 한 경우에는 푸시 내용을 받지 않겠다는 뜻
                if (!isUsingPush) {
                    return;
                }
            }

            // Badge processing runs before the type check. A push with badge data but no type
            // still updates the counts and shows nothing else.
            if (pushData.isBadge() && !CommonUtil.isEmpty(pushData.getBadge_data())) {
                LOG.w(TAG, "서버로부터 뱃지 정보를 수신했습니다.");
                CyPushReceiver.processBadgeCount(context, pushData.getBadge_data());
            } else {
                LOG.e(TAG, "뱃지 정보는 포함되지 않았습니다.");
            }

            // An empty type means a badge-only push. It falls to the final else, which logs and
            // does nothing more.
            if (!CommonUtil.isEmpty(pushData.getType())) {
                LOG.w(TAG, "서버로부터 알림/팝업 정보를 수신했습니다.");

                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

                // On API 26 and above a notification without a channel is not shown. The "message"
                // channel is created once and reused afterwards; only its id is attached to the
                // builder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    //Notification Channel 설정
                    NotificationChannel channel = new NotificationChannel("message", context.getString(R.string.notification_channel_message_title), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(context.getString(R.string.notification_channel_message_description));
                    // Skipping re-creation when the channel exists leaves alone any importance or
                    // sound the user has since changed in system settings.
                    if (notificationManager.getNotificationChannel(channel.getId()) == null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                    notificationBuilder.setChannelId(channel.getId());

                }

                // The accent color and category are set only on Lollipop and above, the same
                // cut-off used below to choose the push_-prefixed small icons.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setColor(getIconBackgroundColor(context, "push_icon_bg_color"));
                    notificationBuilder.setCategory(NotificationCompat.CATEGORY_EVENT);
                }

                // Chooses the small icon from the payload's icon field. "link" and "market" have
                // their own drawables, and anything else, including an empty field, uses the
                // default. Lollipop and later use the "push_" variants, older versions the
                // unprefixed names. For example, icon "market" on API 21 resolves
                // "push_icon_market".
                if (!CommonUtil.isEmpty(pushData.getIcon())) {
                    if ("link".equals(pushData.getIcon())) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder.setSmallIcon(getIconResource(context, "push_icon_link"));
                        }
                        else{
                            notificationBuilder.setSmallIcon(getIconResource(context, "icon_link"));
                        }
                    } else if ("market".equals(pushData.getIcon())) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder.setSmallIcon(getIconResource(context, "push_icon_market"));
                        }
                        else{
                            notificationBuilder.setSmallIcon(getIconResource(context, "icon_market"));
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            notificationBuilder.setSmallIcon(getIconResource(context, "push_icon"));
                        }
                        else{
                            notificationBuilder.setSmallIcon(getIconResource(context, "icon"));
                        }
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setSmallIcon(getIconResource(context, "push_icon"));
                    }
                    else{
                        notificationBuilder.setSmallIcon(getIconResource(context, "icon"));
                    }
                }
                notificationBuilder.setContentTitle(pushData.getTitle());
                notificationBuilder.setContentText(pushData.getMessage());
                notificationBuilder.setTicker(pushData.getTicker_message());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setOngoing(false);
                if (pushData.isLight()) {
                    // On for 800 ms, then off for 800 ms, repeating while the notification is
                    // pending.
                    notificationBuilder.setLights(Color.BLUE, 800, 800);
                } else {
                    notificationBuilder.setLights(0, 0, 0); // 파란색 깜빡임을 막기 위한 용도
                }

                if (pushData.isVibrate()) {
                    // The pattern alternates wait and vibrate times in milliseconds: wait 100,
                    // buzz 200, three times over.
                    long[] pattern = {100, 200, 100, 200, 100, 200};
                    notificationBuilder.setVibrate(pattern);
                } else {
                    // A one-element pattern holds only the initial 0 ms delay and no vibrate
                    // segment, so the device does not vibrate.
                    long[] pattern = {0};
                    notificationBuilder.setVibrate(pattern);
                }
                if (pushData.isSound()) {
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    notificationBuilder.setSound(null);
                }

                // 웹에서 이미지를 보여주게 하는 부분.
                if (!CommonUtil.isEmpty(pushData.getImageUrl())) {
                    // The image is fetched synchronously on the calling thread. When the fetch
                    // fails, bigPictureImage stays null and the expanded style is still applied
                    // without a picture.
                    Bitmap bigPictureImage = null;
                    try {
                        URL url = new URL(pushData.getImageUrl());
                        bigPictureImage = BitmapFactory.decodeStream((InputStream)url.getContent());
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOG.e(TAG, "노티에 표시할 이미지를 로드할 수 없습니다.");
                    }

                    // The large icon in the expanded view always comes from the "icon" drawable,
                    // whatever the API level or the icon field.
                    Bitmap appIcon = null;
                    try {
                        appIcon = BitmapFactory.decodeResource(context.getResources(), getIconResource(context, "icon"));
                    } catch (Exception e) {
                        LOG.e(TAG, "앱 아이콘을 로드할 수 없습니다.");
                        e.printStackTrace();
                    }

                    // The expanded view repeats the title and puts the message in the summary
                    // line, so the text stays visible when the notification is expanded.
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPictureImage)
                        .bigLargeIcon(appIcon)
                        .setBigContentTitle(pushData.getTitle())
                        .setSummaryText(pushData.getMessage())
                    );
                }
                
                
                // For "noti" the action decides where a tap goes. Each target is wrapped in a
                // one-shot PendingIntent keyed by the push's notification id, and every extra of
                // the push is forwarded to the target.
                if ("noti".equalsIgnoreCase(pushData.getType())) {
                    PendingIntent pendingIntent;
                    final String action = pushData.getAction();

                    // "app" relaunches this app's launcher activity. CLEAR_TOP plus SINGLE_TOP
                    // bring an existing instance to the front with the push extras instead of
                    // stacking a new copy.
                    if ("app".equalsIgnoreCase(action)) {
                        //앱실행 - Activity를 실행시켜줘야 한다
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());

                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(),
                            pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                    } else if ("market".equalsIgnoreCase(action)) {
                        //마켓 인터넷창을 열어준다.
                        String uriStr = "market://details?id=" + pushData.getAction_data();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());
                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(), pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                    } else if ("browse".equalsIgnoreCase(action)) {
                        //인터넷창을 열어준다
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushData.getAction_data()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());
                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(), pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                    } else {
                        // An unknown action returns before notify, so nothing is posted and the
                        // wake lock below is never taken.
                        LOG.e(TAG, "알 수 없는 타입값입니다. : " + action);
                        return;
                    }

                    // The notification id doubles as the PendingIntent request code. A later push
                    // with the same id replaces both the shown notification and its tap target.
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    notificationManager.notify(pushData.getNotiID(), notificationBuilder.build());
                } else if ("popup".equalsIgnoreCase(pushData.getType())) {
                    // For "popup" no notification is posted. The popup activity is started at once
                    // by sending its PendingIntent, and the push extras ride along for the popup
                    // to read.
                    Intent popupIntent = new Intent(context.getApplicationContext(), CyPushPopup.class);
                    popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    popupIntent.putExtras(pushData.getBundle());
                    PendingIntent popPendingIntent = PendingIntent.getActivity(
                        context.getApplicationContext(), pushData.getNotiID(), popupIntent,
                        PendingIntent.FLAG_ONE_SHOT
                    );
                    try {
                        // If the send fails, the method returns before the wake lock, just as the
                        // unknown-action path does.
                        popPendingIntent.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.e(TAG, "PendingIntent send failed.");
                        return;
                    }
                } else if ("noti_popup".equalsIgnoreCase(pushData.getType())) {
                    // "noti_popup" posts the same notification as "noti" and then opens the popup
                    // too. Unlike "noti", an unknown action only skips the notification: the popup
                    // below is still shown and the wake lock still taken.
                    String action = pushData.getAction();

                    PendingIntent pendingIntent;

                    if ("app".equalsIgnoreCase(action)) {
                        //앱실행 - Activity를 실행시켜줘야 한다
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());

                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(),
                            pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        notificationManager.notify(pushData.getNotiID(), notificationBuilder.build());
                    } else if ("market".equalsIgnoreCase(action)) {
                        //마켓 인터넷창을 열어준다.
                        String uriStr = "market://details?id=" + pushData.getAction_data();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());
                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(),
                            pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        notificationManager.notify(pushData.getNotiID(), notificationBuilder.build());
                    } else if ("browse".equalsIgnoreCase(action)) {
                        //인터넷창을 열어준다
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushData.getAction_data()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtras(pushData.getBundle());
                        pendingIntent = PendingIntent.getActivity(
                            context.getApplicationContext(), pushData.getNotiID(), intent,
                            PendingIntent.FLAG_ONE_SHOT
                        );
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        notificationManager.notify(pushData.getNotiID(), notificationBuilder.build());
                    } else {
                        LOG.e(TAG, "알 수 없는 타입값입니다. : " + action);
                    }

                    Intent popupIntent = new Intent(context.getApplicationContext(), CyPushPopup.class);
                    popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    popupIntent.putExtras(pushData.getBundle());
                    // The popup uses request code notiID+1, distinct from the code given to the
                    // notification's own tap target.
                    PendingIntent popPendingIntent = PendingIntent.getActivity(
                        context.getApplicationContext(), pushData.getNotiID()+1, popupIntent,
                        PendingIntent.FLAG_ONE_SHOT
                    );
                    try {
                        popPendingIntent.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.e(TAG, "PendingIntent send failed.");
                        return;
                    }
                } else {
                    LOG.e(TAG, "지원하지 않는 푸시타입 입니다. : " + pushData.getType());
                    return;
                }

                // Reached only after a notification or popup has been issued. Holds the wake lock
                // for 5 seconds and releases it from a Timer thread, giving the new notification
                // or popup time to show. Each push creates its own Timer.
                PowerManager.WakeLock wakeLock = CommonUtil.getPowerManager(context);
                wakeLock.acquire();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                  @Override public void run() {
                    wakeLock.release();
                  }
                }, 5000);
            } else {
                LOG.e(TAG, "알림 및 팝업 대한 타입 값이 없습니다.");
            }
        }
    }

    /**
     * Adds the deltas in a badge JSON object to five stored counters ("channel", "player",
     * "favorite", "hotdeal", "notice"). It sets the launcher badge to the sum of the totals after
     * update. Returns false only when the JSON itself cannot be parsed or an unexpected error
     * escapes; missing or bad fields do not affect the result.
     */
    public static boolean processBadgeCount(final Context context, final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // size sums only the categories present and non-zero in this payload. For example,
            // with channel stored as 2 and notice unset, {"channel":"3","notice":"1"} stores
            // channel 5 and notice 1, giving a badge of 6. Stored categories absent from the
            // payload are left out of the sum.
            int size = 0;
            try {
                // org.json's getString also accepts numeric JSON values and returns their text, so
                // "3" and 3 both work. A missing key yields "", which parseInt rejects.
                String badgeCountChannel = (jsonObject.has("channel") ? jsonObject.getString("channel") : "");
                // Each category has its own try block, so an absent or non-numeric field is
                // skipped silently without affecting the others.
                int channelCount = Integer.parseInt(badgeCountChannel);
                size += increaseBadgeCount(context,
                        "PREF_KEY_BADGE_COUNT_CHANNEL", channelCount);
                LOG.e("채널 뱃지 카운트 증가 : " + channelCount);
            } catch (Exception e) {
            }

            try {
                String badgeCountPlayer = (jsonObject.has("player") ? jsonObject.getString("player") : "");
                int playerCount = Integer.parseInt(badgeCountPlayer);
                size += increaseBadgeCount(context,
                        "PREF_KEY_BADGE_COUNT_PLAYER", playerCount);
                LOG.e("플레이어 뱃지 카운트 증가 : " + playerCount);
            } catch (Exception e) {
            }

            try {
                String badgeCountFavorite = (jsonObject.has("favorite") ? jsonObject.getString("favorite") : "");
                int favoriteCount = Integer.parseInt(badgeCountFavorite);
                size += increaseBadgeCount(context,
                        "PREF_KEY_BADGE_COUNT_FAVORITE", favoriteCount);
                LOG.e("즐겨찾기 뱃지 카운트 증가 : " + favoriteCount);
            } catch (Exception e) {
            }

            try {
                String badgeCountHotdeal = (jsonObject.has("hotdeal") ? jsonObject.getString("hotdeal") : "");
                int hotdealCount = Integer.parseInt(badgeCountHotdeal);
                size += increaseBadgeCount(context,
                        "PREF_KEY_BADGE_COUNT_HOTDEAL", hotdealCount);
                LOG.e("핫딜 뱃지 카운트 증가 : " + hotdealCount);
            } catch (Exception e) {
            }

            try {
                String badgeCountNotice = (jsonObject.has("notice") ? jsonObject.getString("notice") : "");
                int noticeCount = Integer.parseInt(badgeCountNotice);
                size += increaseBadgeCount(context,
                        "PREF_KEY_BADGE_COUNT_NOTICE", noticeCount);
                LOG.e("알림 뱃지 카운트 증가 : " + noticeCount);
            } catch (Exception e) {
            }

            try {
                // A failure to apply the badge, for example on a launcher that does not support
                // badges, is logged but still returns true, since the counters are already saved.
                ShortcutBadger.applyCount(context, size);
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }

            return true;
        } catch (JSONException e) {
            LOG.printStackTrace(e);
            LOG.e(TAG, "Badge Json object parsing failed.");
        } catch (Exception e) {
            LOG.printStackTrace(e);
            LOG.e(TAG, "increaseBadgeCount failed.");
        }
        return false;
    }

    /**
     * Adds count to the counter stored under key in the "CyPush" store and returns the new total.
     * Totals are saved as decimal strings. A negative count lowers the total, and the int sum is
     * not clamped.
     */
    public static int increaseBadgeCount(final Context context,
                                         final String key, int count) {
        try {
            // A null context, empty key or zero delta leaves storage untouched and returns 0. A
            // zero delta therefore adds nothing to the caller's badge sum, even when the key
            // already holds a total.
            if ((context != null) && (!CommonUtil.isEmpty(key)) && (count != 0)) {
                String sCurrentCount = CommonUtil.getKeyValue(context,
                    "CyPush", key, "");
                // A key that was never set counts as 0, so the first delta becomes the stored
                // total.
                if (CommonUtil.isEmpty(sCurrentCount)) {
                    sCurrentCount = String.valueOf(0 + count);
                    CommonUtil.setKeyValue(context,
                            "CyPush", key, sCurrentCount);
                } else {
                    // A stored value that is not an integer makes parseInt throw. The catch below
                    // then logs it and the method returns 0 without changing storage.
                    sCurrentCount = String.valueOf(Integer.parseInt(sCurrentCount) + count);
                    CommonUtil.setKeyValue(context,
                            "CyPush", key, sCurrentCount);
                }
                // Returns the freshly written total, not the delta. processBadgeCount relies on
                // this to build the overall badge number.
                return Integer.parseInt(sCurrentCount);
            }
        } catch (Exception e) {
            LOG.printStackTrace(e);
            LOG.e(TAG, "increaseBadgeCount failed.");
        }
        // Also reached after any exception, so callers cannot tell a failure from a zero total.
        return 0;
    }

}
