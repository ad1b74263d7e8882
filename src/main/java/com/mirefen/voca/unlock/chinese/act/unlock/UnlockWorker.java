/*
 * Runs as a WorkManager job that starts ScreenService through BackgroundRunner, using
 * startForegroundService on Android 8.0 and later and startService below that. It reports success
 * as soon as the start is handed off, and a stop only logs.
 */
package com.mirefen.voca.unlock.chinese.act.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import compat.BackgroundRunner;

import util.Logger;

public class UnlockWorker extends Worker {

    private Context context;
    private final String TAG = UnlockWorker.class.getSimpleName();

    public UnlockWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        Intent intent = new Intent(context, ScreenService.class);
        // Success is returned without waiting for the service to start or for BackgroundRunner to
        // run the lambda.
        BackgroundRunner.run(context, () -> launchService(intent));

        return ListenableWorker.Result.success();
    }

    private void launchService(Intent intent) {
        startServiceCompat(intent);
    }

    private void startServiceCompat(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onStopped() {
        Logger.log("onStopped");
    }
}
