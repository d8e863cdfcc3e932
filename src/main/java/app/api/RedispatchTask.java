/*
 * Sends a redispatch request through the AVI channel and, on success, replaces the raw body with
 * the parsed StringResult. Whatever the outcome, one result is posted under
 * api/avi/requestRedispatch, and an exception becomes a failure whose body is the exception.
 */
package app.api;

public final class RedispatchTask implements Runnable {
    public final AviChannel service;

    public RedispatchTask(AviChannel service) {
        this.service = service;
    }

    @Override public final void run() {
        try {
            ApiResult result = service.callApi(service.api.requestRedispatch());
            if (result.isSuccess()) {
                result.body = result.parseBody(new RedispatchTypeToken());
            }
            TaskLauncher.sendResult("api/avi/requestRedispatch", result);
        } catch (Exception e) {
            ApiResult exceptionApiResult = ApiResult.failure(e.getMessage());
            exceptionApiResult.body = e;
            TaskLauncher.sendResult("api/avi/requestRedispatch", exceptionApiResult);
        }
    }
}
