/*
 * Shows a daily word as a custom notification. startWordNotification stores the context and course
 * id in static fields, and then an AsyncTask loads the word through WordLoader in the background
 * and builds the notification on the main thread. Tapping the notification opens PopupDailyWord
 * with the word and course ids. The static fields are shared, so a call made while an earlier task
 * is still running changes the values that task reads.
 */
package daily.word;

import app.ui.model.WordResult;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupDailyWord;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import util.TimeUtil;

import compat.NotificationChannelFactory;

import lock.WordLoader;

public class DailyWordNotifier {

    private static int courseId;
    private static Context appContext;

    static int getCourseId() {
        return courseId;
    }

    static Context getAppContext() {
        return appContext;
    }

    static WordBean fetchWord(Context context, int course){
        return fetchWordFromDb(context, course);
    }

    /**
     * Never returns null: when the loader returns null, an empty new WordBean is returned instead.
     */
    private static WordBean fetchWordFromDb(Context context, int courseId){
        WordBean wordBean = new WordBean();

        WordResult result = WordLoader.loadWord(context, courseId);
        if (result != null) {
            wordBean = result.getWord();
        }

        return wordBean;
    }

    public static void startWordNotification(Context context, int course){
        appContext = context;
        courseId = course;
        new WordNotificationTask().execute();
    }

    private static class WordNotificationTask extends AsyncTask<Void, Void, WordBean> {

        @Override
        protected WordBean doInBackground(Void... voids) {
            return fetchWord(getAppContext(), getCourseId());
        }

        @Override
        protected void onPostExecute(WordBean wordBean) {
            // Nothing is posted unless the word has an example, because the meaning line is built
            // from it.
            if (wordBean != null && wordBean.getExample() != null){
                Context context = getAppContext();
                NotificationManager notificationManager =
                        (NotificationManager) context
                                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // On Android 8 and later the channel must exist before posting; its id matches the
                // builder's channel id below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = NotificationChannelFactory.
                            createChannel("BLab_Chinese",
                                    "Basic Chinese", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                }

                RemoteViews remoteViews =
                        new RemoteViews(context.getPackageName(),
                                R.layout.noti_layout);
                remoteViews.setTextViewText(R.id.noti_word, wordBean.getWord());
                remoteViews.setTextViewText(R.id.noti_meaning,
                        TimeUtil.formatExample(wordBean.getExample()));

                Intent popUpIntent = new Intent(context, PopupDailyWord.class);
                popUpIntent.putExtra("wordId", wordBean.getId());
                popUpIntent.putExtra("course",
                        getCourseId());
                popUpIntent.putExtra("notification", true);
                popUpIntent.putExtra("show_relaunch", false);
                popUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context,
                                "BLab_Chinese")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setAutoCancel(true)
                                .setCustomContentView(remoteViews)
                                .setCustomBigContentView(remoteViews)
                                .setCustomHeadsUpContentView(remoteViews);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(popUpIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and puts the
                // latest word's extras in it.
                PendingIntent pendingIntent = stackBuilder
                        .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                // The fixed id means each new daily word replaces the earlier notification rather
                // than adding another.
                notificationManager.notify(60504, mBuilder.build());
            }
        }
    }
}
