/*
 * Keeps the inbox badge in step with stored message states and fetches new messages. On
 * construction it deletes messages issued 30 or more days ago, together with their state rows. A
 * GetMessagesIds result queues one GetMessageTask per returned id on the AviChannel executor. Each
 * successful GetMessage result and each InboxState event recounts the unread states and redraws
 * the badge.
 */
package app.ui2;

import android.view.View;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.MessageState;
import com.renteno.rtdispatch.db.MessageStateDao;
import com.renteno.rtdispatch.model.MessagesIdsResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.api.ApiResult;
import app.api.AviChannel;
import app.api.GetMessageTask;
import app.controller.BaseController;
import app.events.EventBusHelper;
import app.support.Logger;
import app.support.PreferenceSettings;
import events.InboxState;

public final class InboxBadgeController extends BaseController {
    public InboxBadgeController(MainController controller) {
        super(controller);
        EventBusHelper.registerIfAbsent(this);
        DB db = DB.DEFAULT;

        AbstractDao miDao = db.getSession().getMessageInfoDao();
        AbstractDao msDao = db.getSession().getMessageStateDao();
        List<MessageInfo> miList = miDao.loadAll();


        if (miList.size() != 0) {

            for (MessageInfo each: miList) {
                // Issued dates are read as yyyy-MM-dd; a date that does not parse throws, is
                // printed, and the message is kept.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String issued = each.getIssuedDate();
                Date date = null;
                try {
                    date = sdf.parse(issued);
                    // Messages issued 30 days ago or earlier are removed
                    boolean expired = (System.currentTimeMillis() - date.getTime()) >= 2592000000L;
                    if (expired) {
                        // The state row uses the message's id as its key, so both rows are removed
                        // with the same id.
                        msDao.deleteByKey(each.getId());
                        miDao.deleteByKey(each.getId());
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Subscribe
    public void onInboxStateChanged(InboxState event) {
        refreshBadge();
    }

    public final void onRequestResult(String apiName, ApiResult result) {
        // apiName is compared exactly and case-sensitively; other names are ignored.
        if (apiName.equals("api/avi/GetMessagesIds")) {
            if (result.isSuccess()) {
                MessagesIdsResult messagesIdsResult = (MessagesIdsResult) result.body;
                int[] ids = messagesIdsResult.getMessages();
                for (int id: ids) {
                    AviChannel aviChannel = AviChannel.INSTANCE;
                    aviChannel.executor.execute(new GetMessageTask(aviChannel, id));
                }
            }
        } else if(apiName.equals("api/avi/GetMessage")) {
            if(result.isSuccess()) {
                MessageInfo messageInfo = (MessageInfo) result.body;
                this.refreshBadge();
            }
        }
    }

    public final void refreshBadge() {
        try {
            if (((MainController) this.owner).views.badge != null) {
                QueryBuilder<MessageState> countBuilder = DB.DEFAULT
                  .getSession()
                  .getMessageStateDao()
                  .queryBuilder();
                // Only MessageState rows whose State is 1 count toward the badge.
                countBuilder.where(MessageStateDao.Properties.State.eq(1));
                List<MessageState> list = countBuilder.build().list();
                int count = list.size();
                if (count == 0) {
                    StatusTextView badge = ((MainController) this.owner).views.badge;
                    // Visibility is posted only when it actually changes.
                    if (badge.getVisibility() != View.GONE) {
                        badge.setVisibilityAndPost(View.GONE);
                    }
                } else {
                    // The shown count is capped at 99: 150 matching states display as 99.
                    String displayedCount = String.valueOf(Math.min(count, 99));
                    ((MainController) this.owner).views.badge.setText(displayedCount);
                    StatusTextView badge = ((MainController) this.owner).views.badge;
                    if (badge.getVisibility() != View.VISIBLE) {
                        badge.setVisibilityAndPost(View.VISIBLE);
                    }
                    UpdateManager client = ((MainController) this.owner).appUpdater;
                    // When audible notifications are enabled, a non-zero count also calls the app
                    // updater's startFlexibleUpdate.
                    boolean audibleEnabled = PreferenceSettings.instance.getBoolean("audible_notification_enabled", false);
                    if (audibleEnabled) {
                        client.startFlexibleUpdate();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the count or redraw is logged and never reaches the caller.
            Logger.logException(e);
        }
    }
}
