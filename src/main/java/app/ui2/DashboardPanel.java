/*
 * Controller tied to the main controller that adds nothing to its base class.
 */
package app.ui2;

import app.controller.BaseController;

public final class DashboardPanel extends BaseController {

    public DashboardPanel(MainController controller) {
        super(controller);
    }
}
