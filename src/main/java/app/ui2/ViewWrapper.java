/*
 * Holds a View and forwards visibility and click-listener calls to it. setVisibilityAndPost
 * changes the visibility and then posts a ViewHolder for the view, so bus subscribers learn of the
 * change.
 */
package app.ui2;

import android.view.View;

import app.events.EventBusHelper;
import app.holder.ViewHolder;

public class ViewWrapper {

    public View view;

    public ViewWrapper(View view, String key) {
        this.view = view;
    }

    public final int getVisibility() {
        return this.view.getVisibility();
    }

    public final void postViewUpdate() {
        ViewHolder holder = new ViewHolder(this.view);
        EventBusHelper.post(holder);
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.view.setOnClickListener(listener);
    }

    public final void setVisibilityAndPost(int visibility) {
        this.view.setVisibility(visibility);
        this.postViewUpdate();
    }
}
