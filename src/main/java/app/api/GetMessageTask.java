/*
 * Runnable that fetches one message by id over the AVI channel and stores it with greenDAO in the
 * MessageInfo table. It then sets the matching MessageState row to state 1 and broadcasts the
 * outcome under api/avi/GetMessage.
 */
package app.api;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.MessageState;

import retrofit2.Call;

import org.greenrobot.greendao.AbstractDao;

import app.geo.GeoUtil;

public final class GetMessageTask implements Runnable {

    public final AviChannel channel;
    public final int messageId;

    @Override
    public final void run() {
        ApiResult apiResult;
        try {
            Call<MessageInfo> call = channel.api.getMessage(messageId);
            apiResult = channel.callApi(call);
            if (apiResult.isSuccess()) {
                MessageInfo messageInfo = apiResult.parseBody(new MessageInfoTypeToken());
                apiResult.body = messageInfo;

                // Store the message, merging it into an existing row if there is one
                DB db = DB.DEFAULT;
                AbstractDao<MessageInfo, Long> infoDao = db.getSession().getMessageInfoDao();
                // Rows are keyed by the message's own id, so fetching the same message again
                // updates its row rather than adding a duplicate.
                MessageInfo existing = infoDao.loadByRowId(messageInfo.getId());
                if (existing == null) {
                    infoDao.insert(messageInfo);
                } else {
                    // After GeoUtil.mergeInto is given both objects, the existing entity is what
                    // gets saved; the fresh object is not inserted.
                    GeoUtil.mergeInto(messageInfo, existing);
                    infoDao.save(existing);
                }

                AbstractDao<MessageState, Long> dao = db.getSession().getMessageStateDao();
                MessageState state = dao.loadByRowId(messageInfo.getId());
                if (state == null) {
                    // A message seen for the first time gets its state row created here with state
                    // 1.
                    state = new MessageState(messageInfo.getId(), 1);
                    dao.insert(state);
                } else {
                    state.setState(1);
                    dao.save(state);
                }
            }
            TaskLauncher.sendResult("api/avi/GetMessage", apiResult);
        } catch (Exception e) {
            // Database errors are caught here as well, so a message that was fetched but not
            // stored is reported as a failure.
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            TaskLauncher.sendResult("api/avi/GetMessage", apiResult);
        }
    }

    public GetMessageTask(AviChannel channel, int messageId) {
        this.channel = channel;
        this.messageId = messageId;
    }
}
