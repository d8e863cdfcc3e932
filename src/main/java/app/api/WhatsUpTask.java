/*
 * Asks the AVI channel what changed since the given previous version and, on success, replaces the
 * raw body with the parsed WhatsUpResult. It then posts the result under api/avi/whatsup. An
 * exception is posted under the same path as a failure carrying the exception.
 */
package app.api;

public final class WhatsUpTask implements Runnable {
    public final AviChannel service;
    public final String previousVersion;

    public WhatsUpTask(AviChannel service, String previousVersion) {
        this.service = service;
        this.previousVersion = previousVersion;
    }

    @Override public final void run() {
        try {
            ApiResult result = service.callApi(service.api.getWhatsUp(previousVersion));
            if (result.isSuccess()) {
                result.body = result.parseBody(new WhatsUpTypeToken());
            }
            TaskLauncher.sendResult("api/avi/whatsup", result);
        } catch (Exception e) {
            ApiResult exceptionApiResult = ApiResult.failure(e.getMessage());
            exceptionApiResult.body = e;
            TaskLauncher.sendResult("api/avi/whatsup", exceptionApiResult);
        }
    }
}
