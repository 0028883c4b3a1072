/*
 * Posts the favourite-update notification for a batch of push messages, using custom RemoteViews
 * for the collapsed layout and, from Jelly Bean on, the expanded layout. The first message
 * supplies the deep-link tap target. The last supplies the cover, the single-update text and the
 * Read and Download buttons, each launching through a Main, Detail, then Reader or download back
 * stack. The notification is built before the covers load; Glide's NotificationTarget re-posts it
 * under id 0 once each bitmap arrives.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;
import moe.telnefen.bulumanga.v2.ui.DetailDownloadActivity;
import moe.telnefen.bulumanga.v2.ui.MainActivity;
import moe.telnefen.bulumanga.v2.ui.ReaderActivity;
import moe.telnefen.bulumanga.v4.R;

public class NotificationHelper {
    public static void showUpdateNotification(Context context, List<PushMessage> pushMessages) {
        // Null or empty input posts nothing; with one message, first and last are the same
        // message.
        if (pushMessages == null || pushMessages.size() == 0)
            return;
        PackageManager pm = context.getPackageManager();
        // Relies on the package having a launcher activity; otherwise this returns null and the
        // next line throws.
        Intent mainIntent = pm.getLaunchIntentForPackage(AppConfig.PACKAGE_NAME);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.putExtra("notify", true);
        // With these flags, an existing main activity in the task is brought forward, with
        // activities above it cleared, and receives the intent, marked by the notify extra,
        // instead of a new instance being started.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent
        // left by an earlier call.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default tap opens the first message's detail page through a VIEW deep link; only the
        // single-message case keeps it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent("android.intent.action.VIEW",
                    Uri.parse("comicreader://www.comic-reader.example/app/detail?detailId=" + pushMessages.get(0).getId())), 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContent(views).setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.drawable.logo_mini);
        else
            builder.setSmallIcon(R.drawable.logo_mini2);
        builder.setTicker(context.getResources().getString(R.string.notice_ticket));
        views.setTextViewText(R.id.tv_title, context.getResources().getString(R.string.app_name));

        Intent downloadIntent = new Intent(context, DetailDownloadActivity.class);
        // The download screen gets the last message's manga id, source and latest chapter.
        downloadIntent.putExtra("mangaId", pushMessages.get(pushMessages.size() - 1).getId());
        downloadIntent.putExtra("source", pushMessages.get(pushMessages.size() - 1).getSource());
        downloadIntent.putExtra("latestChapterId", pushMessages.get(pushMessages.size() - 1).getChapterId());
        // to indicate whether the notification should be removed
        downloadIntent.putExtra("cancelnotification", true);

        Intent detailIntent = new Intent(context, DetailActivity.class);
        detailIntent.putExtra("mangaId", pushMessages.get(pushMessages.size() - 1).getId());

        Intent mainActivityIntent = new Intent(context, MainActivity.class);

        Chapter chapter = new Chapter();
        chapter.setChapterId(pushMessages.get(pushMessages.size() - 1).getChapterId());
        chapter.setMangaId(pushMessages.get(pushMessages.size() - 1).getId());
        Intent readIntent = new Intent(context, ReaderActivity.class);
        readIntent.putExtra("source", pushMessages.get(pushMessages.size() - 1).getSource());
        readIntent.putExtra("chapter", chapter);
        // to indicate whether the notification should be removed
        readIntent.putExtra("cancelnotification", true);

        // Back from the reader walks through detail and main: the parent stacks declared for both
        // activities go first, then the three explicit intents in order.
        final TaskStackBuilder readStack = TaskStackBuilder.create(context);
        readStack.addParentStack(MainActivity.class);
        readStack.addParentStack(DetailActivity.class);
        readStack.addNextIntent(mainActivityIntent);
        readStack.addNextIntent(detailIntent);
        readStack.addNextIntent(readIntent);
        final PendingIntent readPendingIntent = readStack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_read, readPendingIntent);

        final TaskStackBuilder downloadStack = TaskStackBuilder.create(context);
        downloadStack.addParentStack(MainActivity.class);
        downloadStack.addParentStack(DetailActivity.class);
        downloadStack.addNextIntent(mainActivityIntent);
        downloadStack.addNextIntent(detailIntent);
        downloadStack.addNextIntent(downloadIntent);
        final PendingIntent downloadPendingIntent = downloadStack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_download, downloadPendingIntent);

        // Example: three messages give "3 new updates for favorite manga" and a tap that opens the
        // app's launch screen; one message names its manga and formatted chapter and keeps the
        // deep link.
        if (pushMessages.size() == 1) {
            views.setTextViewText(R.id.tv_content, "New update for " + pushMessages.get(pushMessages.size() - 1).getMangaName() + " "
                    + NetworkUtil.formatChapterTitle(pushMessages.get(pushMessages.size() - 1).getTitle(), pushMessages.get(pushMessages.size() - 1).getVol()));
        } else {
            builder.setContentIntent(pendingIntent);
            views.setTextViewText(R.id.tv_content, pushMessages.size() + " new updates for favorite manga");
        }

        // Short time in the device's default locale, taken when posting.
        views.setTextViewText(R.id.tv_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));

        // Built now so the Glide targets below can hold this instance; later edits to it show up
        // when a target re-posts it.
        final Notification notification = builder.build();

        // Id 0 here matches the final notify call, so the cover load updates this same
        // notification rather than posting a second one.
        NotificationTarget target = new NotificationTarget(context, views, R.id.image, notification, 0);
        // Loads the last message's cover as a bitmap through a 64 dp top-crop transformation and a
        // 2 dp border transformation, showing the logo until it arrives.
        Glide.with(context).load(new CoverGlideModel(pushMessages.get(pushMessages.size() - 1).getCoverPictureLink()))
                .asBitmap().transform(new TopCropTransformation(context, DensityUtil.dpToPx(context, 64f), DensityUtil.dpToPx(context, 64f), CropPosition.TOP),
                        new BorderTransformation(context, DensityUtil.dpToPx(context, 2f), DensityUtil.dpToPx(context, 2f)))
                .placeholder(R.mipmap.logo)
                .listener(new NotificationCoverListener(views))
                .into(target);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The expanded layout is separate RemoteViews, so it needs its own title, time and
            // cover load.
            RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
            expandedView.setTextViewText(R.id.tv_title, context.getResources().getString(R.string.app_name));
            expandedView.setTextViewText(R.id.tv_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));

            NotificationTarget expandedTarget = new NotificationTarget(context, expandedView, R.id.image, notification, 0);
            Glide.with(context).load(new CoverGlideModel(pushMessages.get(pushMessages.size() - 1).getCoverPictureLink()))
                    .asBitmap().transform(new TopCropTransformation(context, DensityUtil.dpToPx(context, 64f), DensityUtil.dpToPx(context, 64f), CropPosition.TOP),
                            new BorderTransformation(context, DensityUtil.dpToPx(context, 2f), DensityUtil.dpToPx(context, 2f)))
                    .placeholder(R.mipmap.logo)
                    .listener(new ExpandedNotificationCoverListener(expandedView))
                    .into(expandedTarget);

            // Assigned on the built object that expandedTarget also holds, so its re-posts carry the
            // expanded view.
            notification.bigContentView = expandedView;
            // The Read and Download row appears only for a single update, reusing the same pending
            // intents as the collapsed layout.
            if (pushMessages.size() == 1) {
                expandedView.setViewVisibility(R.id.ll_action, View.VISIBLE);
                expandedView.setOnClickPendingIntent(R.id.rl_download, downloadPendingIntent);
                expandedView.setOnClickPendingIntent(R.id.rl_read, readPendingIntent);

                expandedView.setTextViewText(R.id.tv_content, "New update for " + pushMessages.get(pushMessages.size() - 1).getMangaName() + " "
                        + NetworkUtil.formatChapterTitle(pushMessages.get(pushMessages.size() - 1).getTitle(), pushMessages.get(pushMessages.size() - 1).getVol()));
            } else {
                expandedView.setViewVisibility(R.id.ll_action, View.GONE);
                builder.setContentIntent(pendingIntent);

                expandedView.setTextViewText(R.id.tv_content, pushMessages.size() + " new updates for favorite manga");
            }
        }

        // Fixed id 0: each call replaces the previous update notification instead of adding one.
        notificationManager.notify(0, notification);
    }
}
