// Stand-in for the billing SDK's service, which cannot be had here. See README (stubs/).
// It never takes a payment: every charge is refused.
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class BillingService implements Billing {
    private static Billing service = new BillingService();

    public static Billing getInstance() {
        return service;
    }

    public boolean charge(MIDlet midlet, int item, int mode) {
        System.out.println("billing: charge " + item + " refused (no billing service here)");
        return false;
    }

    public void cancel(MIDlet midlet) {
    }
}
