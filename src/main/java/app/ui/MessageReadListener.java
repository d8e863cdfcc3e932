/*
 * Marks one message read when its row is tapped. It loads the stored MessageState by the item's
 * id, sets state 0, saves it and posts InboxState. It then restyles the tapped holder as read
 * directly instead of rebinding. Last it shows the message's full text in a GateDialog.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;

import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.MessageState;
import com.renteno.rtdispatch.db.MessageStateDao;

import app.dialogs.GateDialog;
import app.events.EventBusHelper;
import events.InboxState;

public final class MessageReadListener implements View.OnClickListener {
    public final MessageAdapter.Item item;
    public final MessageAdapter.MessageViewHolder holder;

    public MessageReadListener(MessageAdapter.Item message, MessageAdapter.MessageViewHolder messageViewHolder) {
        this.item = message;
        this.holder = messageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        MessageStateDao messageStateDao = DB.DEFAULT.getSession().getMessageStateDao();
        MessageState messageState = messageStateDao.loadByRowId(this.item.messageId);
        messageState.setState(0);
        messageStateDao.save(messageState);
        EventBusHelper.post(new InboxState());
        // Only the views in this holder change here; the adapter is not notified.
        this.holder.bodyView.setTypeface(null, Typeface.NORMAL);
        this.holder.unreadMarker.setBackgroundColor(this.holder.bodyView.getResources().getColor(R.color.item_read));
        // Shows the full message text built by Item.toString.
        GateDialog.show(this.holder.bodyView.getContext(), this.item.toString());
    }
}
