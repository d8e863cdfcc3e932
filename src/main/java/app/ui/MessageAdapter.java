/*
 * Backs a RecyclerView list of messages. The items list supplies the count, and onCreateViewHolder
 * inflates message_item into a MessageViewHolder. onBindViewHolder fills body and date, styles the
 * row from state, and attaches a fresh MessageReadListener that marks the message read and shows
 * Item.toString in a dialog.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renteno.rtdispatch.R;

import java.util.ArrayList;

public final class MessageAdapter extends RecyclerView.Adapter {
    /**
     * A raw list, and every element must be an Item because onBindViewHolder casts each one.
     */
    public ArrayList items = new ArrayList();

    /**
     * issuedDate must not be null, because both toString and onBindViewHolder call replace on it.
     */
    public static final class Item {
        public String body;
        public String issuedDate;
        public String subject;
        public long messageId;
        public int state;

        @Override
        public final String toString() {
            // replace swaps every "T", not just the first, so "aTbT" becomes "a b "; messageId is
            // a long, which %d accepts.
            return String.format("Id: %d\nIssued Date: %s\nSubject: %s\n%s", this.messageId, this.issuedDate.replace("T", " "), this.subject, this.body);
        }
    }

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public View unreadMarker;
        public TextView bodyView;
        public TextView dateView;

        /**
         * The inflated layout root must be a LinearLayout holding these three ids, or the views
         * come back null.
         */
        public MessageViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            this.unreadMarker = linearLayout.findViewById(R.id.message_item_unread);
            this.bodyView = linearLayout.findViewById(R.id.message_item_view);
            this.dateView = linearLayout.findViewById(R.id.message_item_date);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
        Item item = (Item) this.items.get(position);
        // The subject appears only in the dialog text.
        messageViewHolder.bodyView.setText(item.body);
        // Only state 1 is bold and gets the unread colour below; every other value shows as read.
        messageViewHolder.bodyView.setTypeface(null, item.state == 1 ? Typeface.BOLD : Typeface.NORMAL);
        // A new listener on each bind replaces the old one, so a recycled holder never keeps the
        // previous item.
        messageViewHolder.bodyView.setOnClickListener(new MessageReadListener(item, messageViewHolder));
        messageViewHolder.dateView.setText(item.issuedDate.replace("T", " "));
        int colorRes = R.color.item_read;
        if (item.state == 1) {
            colorRes = R.color.item_unread;
        }
        messageViewHolder.unreadMarker.setBackgroundColor(messageViewHolder.bodyView.getResources().getColor(colorRes));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the inflated root is
        // cast to LinearLayout.
        return new MessageViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false));
    }
}
