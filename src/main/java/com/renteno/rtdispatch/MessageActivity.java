/*
 * Lists every stored message, newest first, in a RecyclerView, pairing each MessageInfo row with
 * its MessageState to show subject, body, issued date and state. The list is built once in
 * onCreate from the DB session, and API results are ignored.
 */
package com.renteno.rtdispatch;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.MessageInfo;
import com.renteno.rtdispatch.db.MessageState;

import java.util.List;

import app.ui.BaseActivity;
import app.ui.MessageAdapter;
import app.api.ApiResult;

public class MessageActivity extends BaseActivity   {
    public RecyclerView recyclerView;
    public MessageAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.message_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter's items are filled before setAdapter, so no change notification is needed.
        adapter = new MessageAdapter();
        List<MessageInfo> messages = DB.DEFAULT.getSession().getMessageInfoDao().loadAll();
        // newest messages first
        for (int i = messages.size() - 1; i > -1; i--) {
            // Walking from the last loaded row to the first reverses loadAll's order: rows a, b, c
            // are added as c, b, a.
            MessageInfo message = messages.get(i);
            // Each message needs a MessageState row loaded by the message's id; its state is
            // copied into the item.
            MessageState st = DB.DEFAULT.getSession().getMessageStateDao().loadByRowId(message.getId());
            int state = st.getState();
            MessageAdapter.Item item = new MessageAdapter.Item();
            item.messageId = message.getId();
            item.subject = message.getSubject();
            item.body = message.getBody();
            item.issuedDate = message.getIssuedDate();
            item.state = state;
            adapter.items.add(item);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override  public final void onApiResult(String api, ApiResult result) {
    }
}
