/*
 * Checks TaskRunner under Robolectric, in two parts. Main-thread posts run in the order they were
 * posted once the main looper is idled, and a delayed post waits for looper time to pass.
 * Background posts run on a thread other than the main looper's. A delayed background post stays
 * pending until the simulated system clock is moved past its delay.
 */
package threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Test
    public void mainThreadTasksRunInOrderAndDelayedOnesWaitForTheirTime() {
        List<String> ran = new ArrayList<>();
        TaskRunner.postDelayed(() -> ran.add("late"), 100);
        TaskRunner.postLogged(() -> ran.add("first"));
        TaskRunner.postLogged(() -> ran.add("second"));

        // idle() runs only tasks that are due now, so the 100 ms task stays queued even though it
        // was posted first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), ran);

        // Advancing the looper clock by exactly the 100 ms delay makes the late task due, and it
        // lands after the two earlier ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("first", "second", "late"), ran);
    }

    @Test
    public void backgroundTasksRunOffTheMainThreadAndDelayedOnesWait() throws Exception {
        AtomicReference<Thread> where = new AtomicReference<>();
        CountDownLatch now = new CountDownLatch(1);
        TaskRunner.post(() -> {
            where.set(Thread.currentThread());
            now.countDown();
        });
        // The 5 s timeout keeps the test from hanging if the task never runs; where is set before
        // countDown, so await makes it visible here.
        assertTrue(now.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), where.get());

        CountDownLatch later = new CountDownLatch(1);
        TaskRunner.postAfter(later::countDown, 1000);
        // The simulated clock has not moved yet, so the task must not run within 300 ms of real
        // waiting.
        assertFalse(later.await(300, TimeUnit.MILLISECONDS));
        // Moving the simulated clock to the full 1000 ms delay is what lets the pending task run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }
}
