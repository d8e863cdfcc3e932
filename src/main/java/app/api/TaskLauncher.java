package app.api;

import app.holder.ApiCallLog;
import app.events.EventBusHelper;

public final class TaskLauncher {
    /**
     * Argument order differs from the task: imei comes first here, and active comes first in the
     * task constructor.
     */
    public static void enqueue(String imei, boolean active) {
        AviChannel channel = AviChannel.INSTANCE;
        channel.executor.execute(new SetVehicleAlivenessTask(channel, active, imei));
    }

    /**
     * Wraps the result with its path in an ApiCallLog and posts it on the event bus.
     */
    public static void sendResult(String path, ApiResult result) {
        ApiCallLog log = new ApiCallLog(path, result);
        EventBusHelper.post(log);
    }

    /**
     * Rebuilds Retrofit for all six channels in this fixed order.
     */
    public static void resetAll() {
        AuthChannel.INSTANCE.initRetrofit();
        AviChannel.INSTANCE.initRetrofit();
        AvailabilityChannel.INSTANCE.initRetrofit();
        VpsChannel.instance.initRetrofit();
        BleChannel.INSTANCE.initRetrofit();
        SsmChannel.INSTANCE.initRetrofit();
    }

    public static void runPollers() {
        AuthChannel channel = AuthChannel.INSTANCE;
        channel.executor.execute(new ExpireTokenTask(channel));
    }
}
