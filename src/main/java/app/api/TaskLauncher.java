/*
 * Static entry points that queue channel tasks, publish results and rebuild clients. Tasks report
 * through sendResult, which wraps the path and result in an ApiCallLog and posts it to the event
 * bus. resetAll rebuilds the Retrofit client of each of the six channel singletons.
 */
package app.api;

import app.holder.ApiCallLog;
import app.events.EventBusHelper;

public final class TaskLauncher {
    /**
     * Argument order differs from the task: reason comes first here, and alive comes first in the
     * task constructor.
     */
    public static void setVehicleAliveness(String reason, boolean alive) {
        AviChannel channel = AviChannel.INSTANCE;
        channel.executor.execute(new SetVehicleAlivenessTask(channel, alive, reason));
    }

    /**
     * Every task in this document reports through here, keyed by the endpoint path it called.
     */
    public static void sendResult(String path, ApiResult result) {
        ApiCallLog log = new ApiCallLog(path, result);
        EventBusHelper.post(log);
    }

    /**
     * Calls initRetrofit on the six channels one after another on the caller's thread; an
     * exception from one stops the rest.
     */
    public static void resetAll() {
        AuthChannel.INSTANCE.initRetrofit();
        AviChannel.INSTANCE.initRetrofit();
        AvailabilityChannel.INSTANCE.initRetrofit();
        VpsChannel.INSTANCE.initRetrofit();
        BleChannel.INSTANCE.initRetrofit();
        SsmChannel.INSTANCE.initRetrofit();
    }

    public static void expireToken() {
        AuthChannel channel = AuthChannel.INSTANCE;
        channel.executor.execute(new ExpireTokenTask(channel));
    }
}
