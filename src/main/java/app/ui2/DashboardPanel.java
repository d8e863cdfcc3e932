package app.ui2;

import app.base.BaseController;

public final class DashboardPanel extends BaseController {

    public DashboardPanel(MainController controller) {
        super(controller);
    }
}
