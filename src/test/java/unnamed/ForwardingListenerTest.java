/*
 * Checks that ForwardingListener hands each event to the delegate set at that moment and drops
 * events while it has none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ForwardingListenerTest {

    @Test
    public void forwardsToItsDelegateAndDropsEventsWhileNoneIsSet() {
        List<String> events = new ArrayList<>();
        ViewListener recorder = new ViewListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onViewUpdated(View view) {
                events.add("view " + view);
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        };
        ForwardingListener forwarding = new ForwardingListener();
        // No delegate is set yet, so this start must not be recorded.
        forwarding.onStart();
        forwarding.setDelegate(recorder);
        forwarding.onStart();
        forwarding.onViewUpdated(null);
        forwarding.onStop();
        forwarding.setDelegate(null);
        // Dropped after the delegate is cleared, so only one stop appears in the expected list.
        forwarding.onStop();
        // A null view is forwarded as is; string concatenation turns it into "view null".
        assertEquals(List.of("start", "view null", "stop"), events);
    }
}
