/*
 * Requests the current message ids through the AVI channel and, when the call succeeded, replaces
 * the raw body with the parsed MessagesIdsResult. It then posts the result under
 * api/avi/GetMessagesIds. Exceptions are posted under the same path as failures carrying the
 * exception.
 */
package app.api;

public final class MessagesIdsTask implements Runnable {
    public final AviChannel service;

    public MessagesIdsTask(AviChannel service) {
        this.service = service;
    }

    @Override public final void run() {
        try {
            ApiResult result = service.callApi(service.api.getMessagesIds());
            if (result.isSuccess()) {
                result.body = result.parseBody(new MessagesIdsTypeToken());
            }
            TaskLauncher.sendResult("api/avi/GetMessagesIds", result);
        } catch (Exception e) {
            ApiResult exceptionApiResult = ApiResult.failure(e.getMessage());
            exceptionApiResult.body = e;
            TaskLauncher.sendResult("api/avi/GetMessagesIds", exceptionApiResult);
        }
    }
}
