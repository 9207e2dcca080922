/*
 * Starts the media-play and voice-broadcast services, launches the news task with the "setting"
 * preferences, and logs success.
 */
package com.pririlor.aysmzj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pririlor.aysmzj.service.MediaPlayService;
import com.pririlor.aysmzj.service.VoiceBroadcastService;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.utils.TaskManagerUtil;

public class BootReceiver extends BroadcastReceiver {

    private SharedPreferences sp;

    /**
     * No intent action is checked, so every broadcast delivered here runs all three steps.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Opened again on each broadcast, in private mode.
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        Intent mpsIntent = new Intent(context, MediaPlayService.class);
        context.startService(mpsIntent);

        Intent vbsIntent = new Intent(context, VoiceBroadcastService.class);
        context.startService(vbsIntent);

        TaskManagerUtil.startNewsTask(context, sp);

        LogUtils.putLog("开机启动", "开机启动成功");
    }
}
