package z2;

import x2.x0_2;

public final class d_2 {
    /**
     * One shared instance, created when this class is first loaded.
     */
    public static final x0_2 a = new x0_2();
}
