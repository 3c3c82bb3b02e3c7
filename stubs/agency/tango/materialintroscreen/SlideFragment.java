/*
 * Stand-in for material-intro-screen's SlideFragment (agency.tango.materialintroscreen), not served
 * here: one page of MaterialIntroActivity. A slide may hold the user back until it is satisfied and
 * may have permissions to ask for; by default it has none and lets the user go on.
 */
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    public boolean hasAnyPermissionsToGrant() {
        return false;
    }

    public void askForPermissions() {
    }
}
