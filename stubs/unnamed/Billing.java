// Stand-in for the billing SDK's charge interface, which cannot be had here. See README (stubs/).
package unnamed;

import javax.microedition.midlet.MIDlet;

/** A charge point of the billing SDK. */
public interface Billing {
    /** Asks the player to pay for charge point item; true once paid. */
    boolean charge(MIDlet midlet, int item, int mode);

    void cancel(MIDlet midlet);
}
