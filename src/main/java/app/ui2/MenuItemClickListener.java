/*
 * Forwards a view click to the main activity's onOptionsItemSelected with the stored menu item,
 * reaching the activity through the owner's MainController.
 */
package app.ui2;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemClickListener implements View.OnClickListener {
    public final InboxBadgeController owner;
    public final MenuItem menuItem;

    public MenuItemClickListener(final InboxBadgeController owner, final MenuItem menuItem) {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(final View view) {
        ((MainController)this.owner.owner).views.activity.onOptionsItemSelected(this.menuItem);
    }
}
